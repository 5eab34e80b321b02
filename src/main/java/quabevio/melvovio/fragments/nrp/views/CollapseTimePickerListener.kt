/*
 * Logs an analytics event each time the reminder time picker dialog is dismissed, whether or not a
 * time was chosen.
 */
package quabevio.melvovio.fragments.nrp.views

import android.content.DialogInterface

import quabevio.melvovio.consent.flurry.AnalyticsDelegate

internal object CollapseTimePickerListener : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) =
        AnalyticsDelegate.logEvent(
            "daily_reading_reminders",
            "collapse_time_picker",
        )
}
