/*
 * Click listener for a reading-plan completion dialog. It forwards the click and the clicked view
 * to the dialog's primary-button handler for variant 0 and to its secondary-button handler for any
 * other variant, so two instances can serve both buttons.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.nrp.util.ReadingPlanCompleteDialog;

public final class ReadingPlanClickListener implements View.OnClickListener {
    public final int variant;
    public final ReadingPlanCompleteDialog dialog;

    public ReadingPlanClickListener(ReadingPlanCompleteDialog readingPlanCompleteDialog, int i) {
        this.variant = i;
        this.dialog = readingPlanCompleteDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.variant;
        ReadingPlanCompleteDialog readingPlanCompleteDialog = this.dialog;
        switch (i) {
            case 0:
                ReadingPlanCompleteDialog.onPrimaryButtonClick(readingPlanCompleteDialog, view);
                break;
            default:
                ReadingPlanCompleteDialog.onSecondaryButtonClick(readingPlanCompleteDialog, view);
                break;
        }
    }
}
