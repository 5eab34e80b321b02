/*
 * Schedules one weekly repeating alarm per stored reading-plan reminder, at the next occurrence of
 * its day and time. The reminder rows are read with a query built from the mapping table's column
 * for the plan id, and each row goes to scheduleReminder, which builds the intent for
 * ReadingPlansAlarmReceiver. The reminder id serves as the PendingIntent request code, so each
 * reminder owns one PendingIntent that a later call either keeps or overwrites, depending on
 * replaceExisting. The instance holds no state of its own; it is a lazily created singleton.
 */
package quabevio.melvovio.util.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.fragments.nrp.receiver.ReadingPlansAlarmReceiver;

import java.util.Calendar;
import java.util.Locale;

import unnamed.DailyReadingManager;
import unnamed.ReadingPlan2;
import unnamed.ReadingPlanReminder;
import unnamed.SqliteRowCursor;
import unnamed.TextString;

/**
 * Sets the weekly AlarmManager alarms of the reading plan reminders (the reading_plan_reminders
 * rows: plan, day of week 0 = Sunday, hour, minute); ReadingPlansAlarmReceiver shows each.
 */
public class AlarmNotifications {

    private static AlarmNotifications sInstance;

    public static synchronized AlarmNotifications getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmNotifications();
        }
        return sInstance;
    }

    /**
     * With replaceExisting false an alarm that is already set stays as it is; with true every
     * reminder's alarm is set again from its stored time.
     */
    public void rescheduleAlarmNotifications(boolean replaceExisting) {
        // The application context is used because the PendingIntents outlive any screen.
        Context context = QuabeVioApplication.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        DailyReadingManager manager = DailyReadingManager.getInstance();
        // The plan-id column name comes from the mapping between the plan and reminder tables;
        // with no mapping nothing is scheduled.
        String planColumn = manager.GetMappingTableStringsForTables(ReadingPlan2.TableName(), ReadingPlanReminder.TableName()).getColumnFor(ReadingPlan2.TableName());
        if (planColumn == null) {
            return;
        }
        // Column order matters: the cursor reads indexes 0 to 4 as reminder id, plan id, day,
        // hour, minute.
        TextString query = TextString.format("SELECT id, %1$s, day, hour, minute FROM %2$s",
                planColumn, ReadingPlanReminder.TableName().value);
        SqliteRowCursor cursor = manager.GetManagedDataContext().connection.executeQuery(query.value, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.hasRow()) {
                scheduleReminder(context, alarmManager, cursor.readLong(0), cursor.readLong(1),
                        (int) cursor.readLong(2), (int) cursor.readLong(3), (int) cursor.readLong(4), replaceExisting);
            }
        } finally {
            // Disposed in finally so the cursor is released even if scheduling a row throws.
            cursor.Dispose();
        }
    }

    private void scheduleReminder(Context context, AlarmManager alarmManager, long reminderId, long planId,
                                  int day, int hour, int minute, boolean replaceExisting) {
        Calendar next = Calendar.getInstance();
        // Sets the day within the current week: day 0 becomes Calendar.SUNDAY, day 3 becomes
        // Wednesday.
        next.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY + day);
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // A time this week that is now or already past moves one week on: on a Wednesday at 10:00,
        // a Monday 08:00 reminder lands on next Monday. A reminder due this very millisecond also
        // moves.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.WEEK_OF_YEAR, 1);
        }

        Intent intent = new Intent(context, ReadingPlansAlarmReceiver.class);
        intent.putExtra("PLAN_ID", planId);
        // The receiver divides the plan id by the day-of-week id, so it is 1-based (Sunday = 1).
        intent.putExtra(CalendarUtil.DAY_OF_WEEK_ID, (long) (day + 1));
        // Narrowed to int, like the request code below.
        intent.putExtra(CalendarUtil.TRIGGER_REMINDER_ID, (int) reminderId);
        intent.putExtra(CalendarUtil.DAY_OF_WEEK_STRING,
                next.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));

        // PendingIntent matching ignores extras, so the request code alone separates reminders
        // that share the receiver.
        int requestCode = (int) reminderId;
        // FLAG_NO_CREATE only looks up: a non-null result means this reminder's alarm intent
        // already exists, so it is left alone.
        if (!replaceExisting && PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
            return;
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the new ones.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Repeats every 7 × INTERVAL_DAY, one week, from the computed first time.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7, pendingIntent);
    }
}
