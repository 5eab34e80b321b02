package quabevio.melvovio.fragments.library

import android.content.Intent
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quabevio.melvovio.activities.DialogActivity

/**
 * The library fragment in the dialog window LibraryUtil opens it in: its view is made again (detached and
 * attached, as a fragment back from the back stack) while the fragment lives on.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryFragment2Test {
    @Test
    fun itsViewIsMadeAgainWhileTheFragmentLives() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DialogActivity::class.java)
            .putExtra("fragmentClassName", LibraryFragment2::class.java.name)
        val window = Robolectric.buildActivity(DialogActivity::class.java, intent).setup()
        val fragments = window.get().supportFragmentManager
        val library = fragments.fragments.first { it is LibraryFragment2 }
        fragments.beginTransaction().detach(library).commitNow()
        fragments.beginTransaction().attach(library).commitNow()
        assertNotNull(library.view)
        window.pause().stop().destroy()
    }
}
