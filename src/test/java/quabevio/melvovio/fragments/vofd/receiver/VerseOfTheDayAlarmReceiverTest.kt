/*
 * The test turns the setting on through the settings view model and takes the scheduled alarm's
 * PendingIntent. It delivers that intent to the receiver by hand. It then follows the posted
 * notification's content intent into the handler activity and checks the activity the handler
 * starts.
 */
package quabevio.melvovio.fragments.vofd.receiver

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import quabevio.melvovio.R
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayUtil
import quabevio.melvovio.fragments.vvotd.viewModels.VOTDSettingsViewModel

/**
 * Turning the verse-of-the-day notification on sets a daily alarm; when it fires, the receiver posts the
 * notification, and tapping it hands the verse of the day to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class VerseOfTheDayAlarmReceiverTest {

    @Test
    fun alarmPostsTheNotificationThatOpensTheVerse() {
        val app = RuntimeEnvironment.getApplication()
        VOTDSettingsViewModel().onVOTDChecked(true)

        // nextScheduledAlarm is non-null only when turning the setting on scheduled an alarm;
        // otherwise !! fails the test here.
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        // The shadow exposes the intent wrapped in the PendingIntent, so the receiver gets the
        // extras the alarm would carry.
        val fired = shadowOf(alarm.operation).savedIntent
        // onReceive is called directly, so nothing waits for the alarm's time.
        VerseOfTheDayAlarmReceiver().onReceive(app, fired)

        // single() also requires that exactly one notification was posted.
        val posted: Notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals(app.getString(R.string.verse_of_the_day), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())

        val opened = shadowOf(posted.contentIntent).savedIntent
        // Building the handler with the content intent runs its creation; the activity it starts
        // is read back from the application's shadow.
        val handler = Robolectric.buildActivity(VerseOfTheDayIntentHandlerActivity::class.java, opened).setup().get()
        val main = shadowOf(app).nextStartedActivity
        assertEquals(QuabeVioMainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra(VerseOfTheDayUtil.INTENT_TYPE_VERSE_OF_THE_DAY, false))
        assertTrue(main.hasExtra(VerseOfTheDayAlarmReceiver.RECEIVER_TIME_STAMP))
        // The handler is finishing once it has passed the intent on.
        assertTrue(handler.isFinishing)
    }
}
