/*
 * Passes the time chosen in the picker to the state model as the reminder id, the hour in 24-hour
 * form (0–23) and the minute. The picker view is ignored.
 */
package quabevio.melvovio.fragments.nrp.views

import android.app.TimePickerDialog
import android.widget.TimePicker

import quabevio.melvovio.fragments.nrp.stateModels.DRReminderUiItem
import quabevio.melvovio.fragments.nrp.stateModels.DRRemindersStateModel

internal class TimePickerListener(
    private val stateModel: DRRemindersStateModel,
    private val reminder: DRReminderUiItem,
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(
        picker: TimePicker,
        hourOfDay: Int,
        minute: Int,
    ) = stateModel.onSetTime(reminder.reminderId, hourOfDay, minute)
}
