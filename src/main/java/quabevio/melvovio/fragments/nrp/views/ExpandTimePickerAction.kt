/*
 * Opens a time picker for one reminder, starting at its current hour and minute and using the
 * device's 12- or 24-hour setting.
 */
package quabevio.melvovio.fragments.nrp.views

import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.stateModels.DRReminderUiItem
import quabevio.melvovio.fragments.nrp.stateModels.DRRemindersStateModel

internal class ExpandTimePickerAction(
    private val context: Context,
    private val reminder: DRReminderUiItem,
    private val stateModel: DRRemindersStateModel,
) : () -> Unit {
    override fun invoke() {
        AnalyticsDelegate.logEvent(
            "daily_reading_reminders",
            "expand_time_picker",
        )

        // A chosen time reaches the state model through TimePickerListener. Any dismissal,
        // including after a time is set, logs the collapse event.
        TimePickerDialog(
            context,
            TimePickerListener(stateModel, reminder),
            reminder.hour,
            reminder.minute,
            DateFormat.is24HourFormat(context),
        ).apply {
            setOnDismissListener(CollapseTimePickerListener)
            show()
        }
    }
}
