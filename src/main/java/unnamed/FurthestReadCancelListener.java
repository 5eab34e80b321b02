/*
 * Hands the cancelled dialog to FurthestReadLocationUtil.onDialogCancelled whenever a dialog is
 * cancelled; the listener holds no state.
 */
package unnamed;

import android.content.DialogInterface;

import quabevio.melvovio.fragments.history.FurthestReadLocationUtil;

public final class FurthestReadCancelListener implements DialogInterface.OnCancelListener {
    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        FurthestReadLocationUtil.onDialogCancelled(dialogInterface);
    }
}
