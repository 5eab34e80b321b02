package quabevio.melvovio.fragments.nrp.util

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import quabevio.melvovio.R
import quabevio.melvovio.fragments.nrp.DailyReadingLauncher
import unnamed.ReadingPlanClickListener

/**
 * Tells the user a reading plan is complete. The primary button opens Daily Reading to find the
 * next plan, the secondary one closes the dialog.
 *
 * Ticking the last assignment on the schedule opens this dialog itself; the schedule first calls
 * prepareScheduleCheckboxCompletion() so the app's own completion handling skips its launch, and
 * consumeSkipAutoDiscoverLaunch() when the tick did not complete the plan.
 */
class ReadingPlanCompleteDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.dr_reading_plan_is_complete)
            .setMessage(R.string.complete_plan_msg)
            .setPositiveButton(R.string.dr_complete_plan, null)
            .setNegativeButton(R.string.done, null)
            .create()
        // The buttons get their listeners once shown, so a tap runs the handlers below.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(ReadingPlanClickListener(this, 0))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(ReadingPlanClickListener(this, 1))
        }
        return dialog
    }

    companion object {
        /** Taps on the view do nothing of their own (they stop at it). */
        @JvmStatic
        fun handleClick(view: View) {}

        private const val PLAN_ID = "PLAN_ID"
        private const val FROM_AUDIO = "FROM_AUDIO"
        private const val TAG = "ReadingPlanCompleteDialog"

        @Volatile
        private var skipAutoDiscoverLaunch = false

        /** Shows the dialog for planId over context, which must be a FragmentActivity. */
        @JvmStatic
        fun launch(context: Context?, planId: Long, fromAudio: Boolean) {
            val activity = context as? FragmentActivity ?: return
            if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
            ReadingPlanCompleteDialog().apply {
                arguments = Bundle().apply {
                    putLong(PLAN_ID, planId)
                    putBoolean(FROM_AUDIO, fromAudio)
                }
            }.show(activity.supportFragmentManager, TAG)
        }

        /** Called before a schedule tick that may complete the plan. */
        @JvmStatic
        fun prepareScheduleCheckboxCompletion() {
            skipAutoDiscoverLaunch = true
        }

        /** Returns whether a launch was to be skipped, and clears it. */
        @JvmStatic
        fun consumeSkipAutoDiscoverLaunch(): Boolean {
            val skip = skipAutoDiscoverLaunch
            skipAutoDiscoverLaunch = false
            return skip
        }

        /** Closes the dialog and opens Daily Reading at its featured plans. */
        @JvmStatic
        fun onPrimaryButtonClick(dialog: ReadingPlanCompleteDialog, view: View) {
            dialog.dismissAllowingStateLoss()
            DailyReadingLauncher.launchDailyReading(view.context)
        }

        @JvmStatic
        fun onSecondaryButtonClick(dialog: ReadingPlanCompleteDialog, view: View) {
            dialog.dismissAllowingStateLoss()
        }
    }
}
