/*
 * Callback bound to one DRM dialog that forwards a Boolean signal to one of two dialog handlers,
 * chosen by mode.
 */
package unnamed;

import quabevio.melvovio.dialogs.DRMDialogFragment;

public final class DrmDialogCallback implements ValueCallback2 {
    public final int mode;
    public final DRMDialogFragment dialog;

    public DrmDialogCallback(DRMDialogFragment dialog, int type) {
        this.mode = type;
        this.dialog = dialog;
    }

    @Override
    public final void invoke_3(Object arg) {
        // Mode 0 handles the manifest download signal; any other mode is treated as a reload
        // request. The argument must be a Boolean or the cast fails.
        switch (this.mode) {
            case 0: {
                DRMDialogFragment.onManifestDownloadSignal(this.dialog, (Boolean) arg);
                break;
            }
            default: {
                DRMDialogFragment.onReloadRequested(this.dialog, (Boolean) arg);
                break;
            }
        }
    }
}
