package quabevio.melvovio.fragments.copy

import android.content.ClipboardManager
import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.navigation3.runtime.NavKey
import core.otBook.location.otVerseLocation
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.fragments.copy.views.navigation.CopyScreenNavKey
import quabevio.melvovio.fragments.main.views.navigation.MainViewPopupNavigation
import quabevio.melvovio.fragments.reader.SampleBible
import quabevio.melvovio.util.ActivityManager

/**
 * The verse copy screen as the selection's Copy opens it in the main view's popup: its Copy button puts the
 * verse's text on the clipboard and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class CopyVerseScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun copyingAVersePutsItsTextOnTheClipboard() {
        SampleBible.install()
        ActivityManager(Robolectric.buildActivity(QuabeVioMainActivity::class.java).get())
        val verse = otVerseLocation(SampleBible.PRODUCT_ID, 1, 1, 0L, 3).AsJson().json.toString()
        val backStack = mutableStateListOf<NavKey>(CopyScreenNavKey.CopyVerseScreen(false, SampleBible.PRODUCT_ID, verse, verse))
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            MainViewPopupNavigation(1, {}, backStack, { backStack.add(it) }, { backStack.removeLastOrNull() }, {})
        }
        val copy = hasText("Copy") and hasClickAction()
        compose.waitUntil(20_000) { compose.onAllNodes(copy).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(copy).onFirst().performClick()
        compose.waitForIdle()

        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val copied = clipboard.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(copied, copied.contains("Let there be light: and there was light."))
    }
}
