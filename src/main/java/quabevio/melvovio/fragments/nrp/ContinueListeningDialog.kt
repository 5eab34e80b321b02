/*
 * Shows a dialog from an inflated layout with continue and done buttons. Each button reports the
 * choice to a Callback and then dismisses the dialog. Continue passes the plan's next unread day.
 */
package quabevio.melvovio.fragments.nrp

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import quabevio.melvovio.R

import unnamed.ReadingDay
import unnamed.ReadingPlan2

class ContinueListeningDialog {

    interface Callback {
        fun onDoneClicked()

        fun onContinueClicked(nextDay: ReadingDay)
    }

    companion object {
        /** "Done" tells the callback and closes the dialog. */
        fun handleDoneClick(callback: Callback, dialog: AlertDialog, view: View) {
            // The callback runs before dismiss, while the dialog is still showing.
            callback.onDoneClicked()
            dialog.dismiss()
        }

        fun showDialog(context: Context, plan: ReadingPlan2, callback: Callback) {
            // The view is inflated with no parent because AlertDialog supplies the container
            // through setView.
            val parent = LayoutInflater.from(context).inflate(R.layout.continue_listening_dialog, null, false)
            val continueButton = parent.findViewById<TextView>(R.id.continue_reading)
            val doneButton = parent.findViewById<TextView>(R.id.done)
            val builder = AlertDialog.Builder(context)
                .setView(parent)
            val dialog = builder.create()
            continueButton.setOnClickListener {
                // The !! throws if the plan has no unread day left, so showDialog needs a plan
                // with one remaining.
                val nextDay = plan.nextUnreadDay!!
                callback.onContinueClicked(nextDay)
                dialog.dismiss()
            }
            doneButton.setOnClickListener { handleDoneClick(callback, dialog, it) }
            dialog.show()
        }
    }
}
