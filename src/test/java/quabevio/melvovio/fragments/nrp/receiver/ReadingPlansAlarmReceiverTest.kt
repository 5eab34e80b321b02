/*
 * Tests the reading-plan reminder flow and reminder deletion against a plan built from template
 * 9002. Each test installs that template from the store stub's downloads folder, creates a plan
 * from it and drives the reminders view model through its state. The first test turns on a
 * reminder day, finds the scheduled alarm by its plan id and feeds the alarm's intent to the
 * receiver by hand. It then follows the posted notification's content intent through the handler
 * activity to the main screen. The second test deletes the reminder, then reads the plan again to
 * check its stored sessions.
 */
package quabevio.melvovio.fragments.nrp.receiver

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.fragments.nrp.util.NrpUtil
import quabevio.melvovio.fragments.nrp.viewmodels.DRRemindersViewModel
import unnamed.DailyReadingManager
import unnamed.FileDirectory
import unnamed.ReadingPlan2
import unnamed.ReadingTemplateEntry
import unnamed.TextString
import java.io.File

/**
 * A reminder set on a plan's reminders screen schedules its alarm; when the alarm fires, the receiver posts a
 * notification with the plan's name and the day's reading, and tapping it opens the plan on the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class ReadingPlansAlarmReceiverTest {

    /**
     * Drains the main looper before each check so that work posted there runs, and returns the
     * first non-null value; 200 tries 50 ms apart give about ten seconds before the test fails.
     */
    private fun <T> waitFor(what: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing came")
    }

    @Test
    fun reminderPostsTheNotificationThatOpensThePlan() {
        val app = RuntimeEnvironment.getApplication()
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        // the store stand-in's template file, installed as a finished template download is
        val downloads = File(app.cacheDir, "downloads").apply { mkdirs() }
        // Overwrite is on, so a copy left over from an earlier test does not make copyTo throw.
        File("stubs/example/store/files/store/downloads/readingtemplate_9002.sqlite").copyTo(File(downloads, "readingtemplate_9002.sqlite"), true)
        DailyReadingManager.getInstance().installTemplateFile(FileDirectory(downloads).getFile("readingtemplate_9002.sqlite"), false)
        // The cast fails the test here if the install did not register template 9002.
        val template = DailyReadingManager.getInstance().findTemplateById(9002L) as ReadingTemplateEntry
        val plan = ReadingPlan2.createFromTemplate(TextString("Word plan 9002"), template)!!

        val reminders = DRRemindersViewModel(plan.GetObjectId(), 9002L, "", onFinished = {})
        // The reminder is added only once loading has ended, on the state value that the wait
        // returned.
        waitFor { reminders.stateModel.value.takeIf { !it.loading } }.onAddReminder()
        val reminder = waitFor { reminders.stateModel.value.reminders.firstOrNull() }
        // Day index 2 is turned on for the new reminder; the alarm lookup below waits for the
        // alarm this leads to.
        reminders.stateModel.value.onToggleDay(reminder.reminderId, 2, true)

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // Matching on the PLAN_ID extra skips alarms that belong to other plans; an alarm without
        // that extra reads as 0 and never matches.
        val alarm = waitFor { alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.getLongExtra("PLAN_ID", 0) == plan.GetObjectId() } }
        // Calling onReceive directly with the alarm's saved intent stands in for the alarm firing.
        ReadingPlansAlarmReceiver().onReceive(app, shadowOf(alarm.operation).savedIntent)

        // single fails on zero matches and on more than one, so a duplicate notification for this
        // plan is caught; endsWith lets the title carry a prefix before the plan's name.
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
            .single { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith("Word plan 9002") }
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("The light shineth in darkness"))

        val opened = shadowOf(posted.contentIntent).savedIntent
        // The handler activity's setup starts the main activity, which the shadow application
        // records as the next started activity.
        Robolectric.buildActivity(ReadingPlansIntentHandlerActivity::class.java, opened).setup()
        val main = shadowOf(app).nextStartedActivity
        assertEquals(QuabeVioMainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra(NrpUtil.INTENT_TYPE_NRP, false))
        assertEquals(plan.GetObjectId(), main.getLongExtra("PLAN_ID", 0))
    }

    @Test
    fun aDeletedReminderLeavesTheList() {
        val app = RuntimeEnvironment.getApplication()
        QuabeVioApplication.getInstance().initializeCoreDataOnFirstLaunchIfNeeded()
        val downloads = File(app.cacheDir, "downloads").apply { mkdirs() }
        File("stubs/example/store/files/store/downloads/readingtemplate_9002.sqlite").copyTo(File(downloads, "readingtemplate_9002.sqlite"), true)
        DailyReadingManager.getInstance().installTemplateFile(FileDirectory(downloads).getFile("readingtemplate_9002.sqlite"), false)
        val template = DailyReadingManager.getInstance().findTemplateById(9002L) as ReadingTemplateEntry
        val plan = ReadingPlan2.createFromTemplate(TextString("Word plan 9002"), template)!!

        val reminders = DRRemindersViewModel(plan.GetObjectId(), 9002L, "", onFinished = {})
        waitFor { reminders.stateModel.value.takeIf { !it.loading } }.onAddReminder()
        val reminder = waitFor { reminders.stateModel.value.reminders.firstOrNull() }
        reminders.stateModel.value.onDeleteReminder(reminder.reminderId)

        // The plan is read again from storage so that the session count reflects the deletion
        // rather than a cached object.
        waitFor { reminders.stateModel.value.takeIf { it.reminders.isEmpty() } }
        assertEquals(0, ReadingPlan2.findById(plan.GetObjectId()).getSessions().items.size)
    }
}
