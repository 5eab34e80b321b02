/*
 * Runs one of two RestorePurchases helpers with the captured activity, chosen by type.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import quabevio.melvovio.store.repos.RestorePurchases;

public final class PurchaseRestoreRunnable implements Runnable {
    public final int type;
    public final FragmentActivity activity;

    public PurchaseRestoreRunnable(FragmentActivity fragmentActivity, int i) {
        this.type = i;
        this.activity = fragmentActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        FragmentActivity fragmentActivity = this.activity;
        // Only 0 selects the finish-restore helper; every other type, negatives included, runs the
        // library-downloading toast helper.
        switch (i) {
            case 0:
                RestorePurchases.finishRestoreWithToast$lambda$1$lambda$0(fragmentActivity);
                return;
            default:
                RestorePurchases.showLibraryDownloadingToast$lambda$10$lambda$9(fragmentActivity);
                return;
        }
    }
}
