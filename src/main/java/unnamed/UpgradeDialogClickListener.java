/*
 * Click listener that forwards the stored dialog view and the clicked view to the cancel handler
 * when switching_field is 0 and to the OK handler for any other value.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.subscriptions.UpgradeDowngradeDialogView;

public final class UpgradeDialogClickListener implements View.OnClickListener {
    public final int switching_field;
    public final UpgradeDowngradeDialogView dialogView;

    public UpgradeDialogClickListener(UpgradeDowngradeDialogView upgradeDowngradeDialogView, int i) {
        this.switching_field = i;
        this.dialogView = upgradeDowngradeDialogView;
    }

    @Override
    public final void onClick(View view) {
        // Both fields are final and read fresh on each click, so one instance can handle repeated
        // clicks with the same result.
        switch (this.switching_field) {
            case 0:
                UpgradeDowngradeDialogView.onCancelButtonClick(this.dialogView, view);
                return;
            default:
                UpgradeDowngradeDialogView.onOkButtonClick(this.dialogView, view);
                return;
        }
    }
}
