/*
 * Shows one reading-plan reminder as a name header, a time button, a delete button and seven day
 * checkboxes, and keeps the reminder's "day" bit mask in step with the alarms scheduled for it.
 * configure must run before anything else: it binds the callback, plan and reminder, ticks the
 * boxes from the stored mask, and only then attaches the change listener. Each toggle goes through
 * onCheckedChanged to turnOnReminderForDay or turnOffReminderForDay, which update and save the
 * mask and schedule or cancel that day's alarm keyed by plan id and reminder id. Static helpers
 * cancel a whole plan's alarms or re-key every recent plan's alarms, some handed to
 * GenericAsyncTask.
 */
package quabevio.melvovio.fragments.nrp.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.consent.flurry.AnalyticsDelegate;
import quabevio.melvovio.fragments.nrp.TimePickerFragment;
import quabevio.melvovio.fragments.nrp.events.EventBusRP;
import quabevio.melvovio.fragments.nrp.events.ReminderRemoved;
import quabevio.melvovio.fragments.nrp.events.TimePickedEvent;
import quabevio.melvovio.fragments.nrp.util.NrpUtil;
import quabevio.melvovio.tasks.GenericAsyncTask;

import java.util.Iterator;

import unnamed.BackClickListener;
import unnamed.CallbackAdapter;
import unnamed.ClickDispatcher;
import unnamed.DailyReadingManager;
import unnamed.MultiCallback;
import unnamed.MultiDispatchListener;
import unnamed.QueryResult2;
import unnamed.ReadingPlan2;
import unnamed.ReadingPlanReminder;
import unnamed.TextString;

public class ReadingPlanDaySelector extends FrameLayout implements CheckBox.OnCheckedChangeListener {
    /**
     * Key of a boolean in the default SharedPreferences; hasMigratedAlarmIds reads it as false
     * until setHasMigratedAlarmIds writes it.
     */
    private static final String HAS_MIGRATED_ALARM_IDS = "HAS_MIGRATED_ALARM_IDS";

    // Day bit flags, Sunday through Saturday.
    public static int mWeek[] = {1, 2, 4, 8, 16, 32, 64};

    /**
     * Implemented by the host so changeReminderTime can hand it a ready TimePickerFragment to
     * display.
     */
    public interface Callback {
        void showTimepicker(TimePickerFragment fragment);
    }

    private Callback mCallback;
    private BaseTextView mReminderName;
    private BaseTextView mDelete;
    private BaseTextView mSetReminderTextView;
    private RelativeLayout mSetReminderButton;
    private LinearLayout mCheckboxContainer;

    private SquareCheckBox mSun;
    private SquareCheckBox mMon;
    private SquareCheckBox mTue;
    private SquareCheckBox mWed;
    private SquareCheckBox mThu;
    private SquareCheckBox mFri;
    private SquareCheckBox mSat;
    /**
     * Ordered Sunday to Saturday so index i lines up with the flag mWeek[i]; configure,
     * turnOffReminderForAllDays and getCheckBoxes all rely on this order.
     */
    private SquareCheckBox[] mCheckBoxes;

    private ReadingPlan2 mPlan;
    private ReadingPlanReminder mReminder;
    /**
     * While true, the turn-on and turn-off methods still change and save the mask but skip
     * scheduling or cancelling alarms; configure clears it just before attaching listeners.
     */
    private boolean mIgnoreDaysSelection = true;

    public ReadingPlanDaySelector(Context context) {
        super(context);
        init();
    }

    public ReadingPlanDaySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReadingPlanDaySelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is inflated into this view, so all the findViewById calls below need it to have
     * run first.
     */
    private void init() {
        inflate(getContext(), R.layout.nux_reading_plan_day_control, this);

        mReminderName = (BaseTextView) findViewById(R.id.header);
        mDelete = (BaseTextView) findViewById(R.id.delete);
        mSetReminderTextView = (BaseTextView) findViewById(R.id.set_reminder_text_view);
        mSetReminderButton = (RelativeLayout) findViewById(R.id.set_reminder);
        mCheckboxContainer = (LinearLayout) findViewById(R.id.checkbox_container);

        mSun = findViewById(R.id.day_sunday);
        mMon = findViewById(R.id.day_monday);
        mTue = findViewById(R.id.day_tuesday);
        mWed = findViewById(R.id.day_wednesday);
        mThu = findViewById(R.id.day_thursday);
        mFri = findViewById(R.id.day_friday);
        mSat = findViewById(R.id.day_saturday);

        mCheckBoxes = new SquareCheckBox[]{mSun, mMon, mTue, mWed, mThu, mFri, mSat};

        for (SquareCheckBox checkbox : mCheckBoxes) {
            checkbox.setTextColor(Color.WHITE);
        }

        mCheckboxContainer.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing the listener first makes the resize run once, on the first layout;
                // later width changes leave the height as it was.
                mCheckboxContainer.removeOnLayoutChangeListener(this);

                // Divides the row width among the seven boxes to get a square cell height, e.g. a
                // 700 px wide row gives a height of 100 px.
                int height = (right - left) / mCheckBoxes.length;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCheckboxContainer.getLayoutParams();
                params.height = height;
                mCheckboxContainer.setLayoutParams(params);
            }
        });
    }

    public static SquareCheckBox[] checkBoxesOf(ReadingPlanDaySelector selector) {
        return selector.mCheckBoxes;
    }

    public static LinearLayout checkboxContainerOf(ReadingPlanDaySelector selector) {
        return selector.mCheckboxContainer;
    }

    /**
     * index is zero-based, so the first reminder is formatted with 1, the second with 2.
     */
    private String getReminderName(int index) {
        return TextString.formatToText(getContext().getString(R.string.dr_reading_reminder_formatted), index + 1).value;
    }

    // Entry points invoked by the click listeners and background task callbacks.
    public static Boolean runDeleteReminder(ReadingPlanDaySelector selector, ReadingPlanReminder reminder) {
        return selector.deleteReminder(reminder);
    }

    public static void removeReminder(final ReadingPlanDaySelector receiver, ReadingPlanReminder reminder, View view) {
        AnalyticsDelegate.Companion.logEvent("daily_reading_reminders", "remove_reminder");
        GenericAsyncTask.Companion.runAsync(new MultiDispatchListener(receiver, reminder, 26), new CallbackAdapter(receiver, 8));
    }

    public static Boolean runCancelPlanAlarms(ReadingPlan2 plan, Context context) {
        return cancelPlanAlarms(plan, context);
    }

    /**
     * Needs configure to have run, since it reads mReminder and mCallback; the reminder id placed
     * in the bundle is what handleTimePicked later matches against.
     */
    public static void changeReminderTime(final ReadingPlanDaySelector receiver, View view) {
        AnalyticsDelegate.Companion.logEvent("daily_reading_reminders", "change_time");
        Bundle bundle = new Bundle();
        bundle.putInt("Hour", (int) receiver.mReminder.getInt64AtColumnNamed("hour"));
        bundle.putInt("Minute", (int) receiver.mReminder.getInt64AtColumnNamed("minute"));
        bundle.putLong("ReminderId", receiver.mReminder.GetObjectId());
        TimePickerFragment fragment = TimePickerFragment.Companion.newInstance(bundle);
        Callback callback = receiver.mCallback;
        callback.showTimepicker(fragment);
    }

    public static void onPlanAlarmsCancelled(Boolean result) {
        onAlarmsCancelled(result);
    }

    public static void postReminderRemoved(ReadingPlanDaySelector receiver, Boolean result) {
        receiver.notifyReminderRemoved(result);
    }

    public static Boolean runRescheduleAllAlarms(Context context) {
        return rescheduleAllAlarms(context);
    }

    public static void migrateAlarmIds(Context context) {
        GenericAsyncTask.Companion.runAsync(new CallbackAdapter(context, 7), new MultiCallback(23));
    }

    public static void onAlarmsRescheduled(Boolean result) {
        onAlarmIdsMigrated(result);
    }

    /**
     * Returns false when the flag has never been written.
     */
    public static boolean hasMigratedAlarmIds(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(HAS_MIGRATED_ALARM_IDS, false);
    }

    /**
     * Uses apply(), so the write is queued and not waited for.
     */
    public static void setHasMigratedAlarmIds(Context context, boolean hasMigratedAlarmIds) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(HAS_MIGRATED_ALARM_IDS, hasMigratedAlarmIds).apply();
    }

    public static void cancelAlarmsCompletedPlan(Context context, ReadingPlan2 plan) {
        GenericAsyncTask.Companion.runAsync(new MultiDispatchListener(plan, context, 25), new MultiCallback(24));
    }

    /**
     * For every session of the plan, cancels one alarm per day bit set in its mask, e.g. a mask of
     * 10 cancels the Monday (2) and Wednesday (8) alarms; it always returns true.
     */
    private static Boolean cancelPlanAlarms(ReadingPlan2 plan, Context context) {
        QueryResult2 reminders = plan.getSessions();
        int i = 0;
        int size = reminders.items.size();
        while (i < size) {
            ReadingPlanReminder reminder = (ReadingPlanReminder) reminders.get(i);
            for (int day : mWeek) {
                if ((reminder.getInt64AtColumnNamed("day") & day) > 0) {
                    NrpUtil.INSTANCE.cancelAlarm(day, plan.GetObjectId(), context, (int) reminder.GetObjectId());
                }
            }
            i++;
        }
        return true;
    }

    private static void onAlarmsCancelled(Boolean result) {
    }

    // Cancels alarms registered under the old index-based ids and schedules them again under the reminder ids.
    private static Boolean rescheduleAllAlarms(Context context) {
        // Walks only the plans returned by getRecentReadingPlans; plans outside that list keep
        // their alarms as they are.
        Iterator readingPlans = DailyReadingManager.getInstance().getRecentReadingPlans().items.iterator();
        while (true) {
            if (!readingPlans.hasNext()) {
                break;
            }
            ReadingPlan2 readingPlan = (ReadingPlan2) readingPlans.next();
            QueryResult2 reminders = readingPlan.getSessions();
            int i = 0;
            int size = reminders.items.size();
            while (i < size) {
                ReadingPlanReminder reminder = (ReadingPlanReminder) reminders.get(i);
                for (int day : mWeek) {
                    if ((reminder.getInt64AtColumnNamed("day") & day) > 0) {
                        // The old key is the reminder's position i in the session list, while the
                        // new one below is the reminder's object id; e.g. the second reminder with
                        // mask 1 cancels (day 1, plan, 1) and schedules (day 1, plan, its id) at
                        // its stored hour and minute.
                        NrpUtil.INSTANCE.cancelAlarm(day, (int) readingPlan.GetObjectId(), context, i);
                        NrpUtil.INSTANCE.scheduleAlarm(day, (int) reminder.getInt64AtColumnNamed("hour"), (int) reminder.getInt64AtColumnNamed("minute"), context, readingPlan.GetObjectId(), (int) reminder.GetObjectId());
                    }
                }
                i++;
            }
        }
        return true;
    }

    private static void onAlarmIdsMigrated(Boolean result) {
    }

    /**
     * Clears the days of mReminder, not of the argument, which only goes to handleRecordDeleted;
     * the returned value is that call's result.
     */
    private Boolean deleteReminder(ReadingPlanReminder reminder) {
        turnOffReminderForAllDays();
        return DailyReadingManager.getInstance().handleRecordDeleted(reminder);
    }

    /**
     * Posts a ReminderRemoved event with mReminder's id whatever the result value is.
     */
    private void notifyReminderRemoved(Boolean result) {
        org.greenrobot.eventbus.EventBus eventBus = EventBusRP.getDefault();
        ReadingPlanReminder readingPlanReminder = mReminder;
        eventBus.post(new ReminderRemoved(readingPlanReminder.GetObjectId()));
    }

    /**
     * Converts a 24-hour time to a 12-hour label formatted with the first configured locale: hour
     * 0 gives "12:05 AM", 12 gives "12:05 PM", 13 gives "1:05 PM", 9 gives "9:05 AM".
     */
    private String getReminderLabel(int hour, int minute) {
        String am_pm;
        int hour2;
        if (hour == 0) {
            hour2 = 12;
            am_pm = "AM";
        } else if (hour > 12) {
            hour2 = hour % 12;
            am_pm = "PM";
        } else if (hour == 12) {
            hour2 = 12;
            am_pm = "PM";
        } else {
            hour2 = hour;
            am_pm = "AM";
        }
        return String.format(getContext().getResources().getConfiguration().getLocales().get(0), "%d:%02d %s", Integer.valueOf(hour2), Integer.valueOf(minute), am_pm);
    }

    /**
     * Saves a zero mask first, then cancels alarms based on which boxes are still ticked, since
     * the stored mask no longer holds the old days at that point.
     */
    private void turnOffReminderForAllDays() {
        mReminder.putInt64AtColumnNamed("day", 0);
        mReminder.Save();

        for (int i = 0; i < mCheckBoxes.length; i++) {
            if (mCheckBoxes[i].isChecked()) {
                int day = mWeek[i];
                NrpUtil.INSTANCE.cancelAlarm(day, mPlan.GetObjectId(), getContext(), (int) mReminder.GetObjectId());
            }
        }
    }

    /**
     * Clears one bit and saves; e.g. a mask of 10 with day 2 becomes 10 & ~2 = 8, leaving only
     * Wednesday.
     */
    private void turnOffReminderForDay(int day) {
        long current = mReminder.getInt64AtColumnNamed("day");
        current &= ~day;
        mReminder.putInt64AtColumnNamed("day", current);
        mReminder.Save();

        if (!mIgnoreDaysSelection) {
            NrpUtil.INSTANCE.cancelAlarm(day, mPlan.GetObjectId(), getContext(), (int) mReminder.GetObjectId());
        }
    }

    /**
     * Sets one bit and saves, e.g. 8 | 2 = 10; the alarm is scheduled at the reminder's current
     * hour and minute, which handleTimePicked relies on after changing them.
     */
    private void turnOnReminderForDay(int day) {
        long current = mReminder.getInt64AtColumnNamed("day");
        current |= day;
        mReminder.putInt64AtColumnNamed("day", current);
        mReminder.Save();

        if (!mIgnoreDaysSelection) {
            NrpUtil.INSTANCE.scheduleAlarm(day, (int) mReminder.getInt64AtColumnNamed("hour"), (int) mReminder.getInt64AtColumnNamed("minute"), getContext(), mPlan.GetObjectId(), (int) mReminder.GetObjectId());
        }
    }

    /**
     * Checks are applied while no listener is attached, so restoring the saved days neither saves
     * the reminder nor touches alarms.
     */
    public void configure(Callback callback, ReadingPlan2 plan, ReadingPlanReminder reminder, int index) {
        mCallback = callback;
        mPlan = plan;
        mReminder = reminder;

        mReminderName.setText(getReminderName(index));

        String time = getReminderLabel((int) mReminder.getInt64AtColumnNamed("hour"), (int) mReminder.getInt64AtColumnNamed("minute"));
        mSetReminderTextView.setText(time);

        mDelete.setOnClickListener(new ClickDispatcher(this, reminder,9));
        mSetReminderButton.setOnClickListener(new BackClickListener(this, 10));

        long day = mReminder.getInt64AtColumnNamed("day");

        CheckBox[] checkboxes = getCheckBoxes();
        // Box i is ticked when the mask holds mWeek[i]; e.g. a mask of 65 ticks Sunday (1) and
        // Saturday (64).
        for (int i = 0; i < mWeek.length; i++) {
            CheckBox checkbox = checkboxes[i];
            int currentDay = mWeek[i];
            checkbox.setChecked(((int) day & currentDay) == currentDay);
        }

        // Cleared before the listeners are attached, so every later user toggle schedules or
        // cancels its alarm.
        mIgnoreDaysSelection = false;
        mSun.setOnCheckedChangeListener(this);
        mMon.setOnCheckedChangeListener(this);
        mTue.setOnCheckedChangeListener(this);
        mWed.setOnCheckedChangeListener(this);
        mThu.setOnCheckedChangeListener(this);
        mFri.setOnCheckedChangeListener(this);
        mSat.setOnCheckedChangeListener(this);
    }

    public CheckBox[] getCheckBoxes() {
        return mCheckBoxes;
    }

    /**
     * Events for other reminders are ignored; for a match the new hour and minute are stored and
     * shown, then each ticked day is re-scheduled.
     */
    public void handleTimePicked(TimePickedEvent event) {
        if (event.reminderId == mReminder.GetObjectId()) {
            mReminder.putInt64AtColumnNamed("hour", event.hour);
            mReminder.putInt64AtColumnNamed("minute", event.minute);

            String time = getReminderLabel(event.hour, event.minute);
            mSetReminderTextView.setText(time);

            // Calls onCheckedChanged directly instead of setChecked, so each box stays ticked
            // while its day's alarm is cancelled and then scheduled again at the new time.
            CheckBox[] checkboxes = getCheckBoxes();
            for (CheckBox checkbox : checkboxes) {
                if (checkbox.isChecked()) {
                    onCheckedChanged(checkbox, false);
                    onCheckedChanged(checkbox, true);
                }
            }
        }
    }

    /**
     * Maps the pressed box's id to the same flag values as mWeek; an id outside the seven day
     * boxes changes nothing apart from the logged event and text colour.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AnalyticsDelegate.Companion.logEvent("daily_reading_reminders", "toggle_day");
        TypedValue value = new TypedValue();
        if (isChecked) {
            getContext().getTheme().resolveAttribute(R.attr.otBlackOrWhiteBackground, value, true);
        } else {
            getContext().getTheme().resolveAttribute(R.attr.otBlackOrWhiteForeground, value, true);
        }

        // Text stays white whether the box is ticked or not.
        buttonView.setTextColor(Color.WHITE);

        switch (buttonView.getId()) {
            case R.id.day_sunday:
                if (isChecked) {
                    turnOnReminderForDay(1);
                } else {
                    turnOffReminderForDay(1);
                }
                break;

            case R.id.day_monday:
                if (isChecked) {
                    turnOnReminderForDay(2);
                } else {
                    turnOffReminderForDay(2);
                }
                break;

            case R.id.day_tuesday:
                if (isChecked) {
                    turnOnReminderForDay(4);
                } else {
                    turnOffReminderForDay(4);
                }
                break;

            case R.id.day_wednesday:
                if (isChecked) {
                    turnOnReminderForDay(8);
                } else {
                    turnOffReminderForDay(8);
                }
                break;

            case R.id.day_thursday:
                if (isChecked) {
                    turnOnReminderForDay(16);
                } else {
                    turnOffReminderForDay(16);
                }
                break;

            case R.id.day_friday:
                if (isChecked) {
                    turnOnReminderForDay(32);
                } else {
                    turnOffReminderForDay(32);
                }
                break;

            case R.id.day_saturday:
                if (isChecked) {
                    turnOnReminderForDay(64);
                } else {
                    turnOffReminderForDay(64);
                }
                break;
        }
    }
}
