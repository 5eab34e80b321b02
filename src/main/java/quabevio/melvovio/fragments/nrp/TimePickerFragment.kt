/*
 * Shows a system time picker dialog for one reminder and posts the chosen time on the reading-plan
 * event bus. Build it with newInstance so its arguments carry the starting hour, minute and
 * reminder id. Opening the dialog and destroying the fragment each log an analytics event.
 */
package quabevio.melvovio.fragments.nrp

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.events.EventBusRP
import quabevio.melvovio.fragments.nrp.events.TimePickedEvent

@StabilityInferred(parameters = 0)
class TimePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {
    private var reminderId: Long = 0

    companion object {
        fun newInstance(args: Bundle): TimePickerFragment {
            val fragment = TimePickerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws if no arguments were set. A missing Hour or Minute starts the
        // picker at 0, so with neither given it opens at 00:00, and a missing ReminderId reads as
        // 0.
        val hour = requireArguments().getInt("Hour", 0)
        val minute = requireArguments().getInt("Minute", 0)
        reminderId = requireArguments().getLong("ReminderId")

        // Create a new instance of TimePickerDialog and return it
        AnalyticsDelegate.logEvent("daily_reading_reminders", "expand_time_picker")
        return TimePickerDialog(
            activity,
            this,
            hour,
            minute,
            DateFormat.is24HourFormat(activity)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        AnalyticsDelegate.logEvent("daily_reading_reminders", "collapse_time_picker")
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        // reminderId was stored in onCreateDialog, so subscribers can tell which reminder the
        // picked hour and minute belong to.
        EventBusRP.getDefault()
            .post(TimePickedEvent(hourOfDay, minute, reminderId))
    }
}
