package quabevio.melvovio.databaseOptimization

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import core.otBook.library.otLibrary
import core.otRelatedContent.config.RCUserQueryProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.ComposeText
import quabevio.melvovio.R
import quabevio.melvovio.activities.QuabeVioActivity
import quabevio.melvovio.activities.QuabeVioMainActivity
import unnamed.AnnotationManager
import unnamed.DailyReadingManager
import unnamed.HistoryEventManager
import unnamed.ManagedMessagesDataSet
import unnamed.StoreManager

/**
 * The database optimisation: over the launcher, it runs its steps on the library's data sets (all already UTF-8,
 * so each step succeeds at once), and its OK restarts the app: the launcher sets the restart alarm, the alarm's
 * receiver opens the launcher again, and that opens the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseOptimizationActivityTest {
    @Test
    fun theStepsRunOnTheLibraryAndOkRestartsIntoTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        // the library's data sets, as the main screen opens them
        AnnotationManager.getInstance(); DailyReadingManager.getInstance(); otLibrary.Instance()
        HistoryEventManager.getInstance(); ManagedMessagesDataSet.getInstance(); StoreManager.getInstance()
        RCUserQueryProvider.Instance()
        val launcher = Robolectric.buildActivity(QuabeVioActivity::class.java).setup().get()
        while (shadowOf(app).nextStartedActivity != null) { /* the launcher's own hand-on to the main screen */ }

        val screen = Robolectric.buildActivity(DatabaseOptimizationActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val root = compose(screen.window.decorView)!!.semanticsOwner.rootSemanticsNode
        val shown = StringBuilder().also { ComposeText.collect(root, it) }.toString()
        assertTrue(shown, shown.contains(app.getString(R.string.data_optimization_complete)))
        assertTrue(ComposeText.click(root, app.getString(R.string.ok), true))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        assertTrue(launcher.isFinishing)

        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val again = shadowOf(app).nextStartedActivity
        assertEquals(QuabeVioActivity::class.java.name, again.component!!.className)
        Robolectric.buildActivity(QuabeVioActivity::class.java, again).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(QuabeVioMainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    private fun compose(view: View): ViewRootForTest? {
        if (view is ViewRootForTest) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) compose(view.getChildAt(i))?.let { return it }
        return null
    }
}
