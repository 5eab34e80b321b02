/*
 * Runnable that calls a static FirebaseInstallations method with the stored instance and boolean:
 * c when mode is 0, d for any other mode.
 */
package unnamed;

import com.google.firebase.installations.FirebaseInstallations;

public final class InstallationsAction implements Runnable {
    public final int mode;
    public final FirebaseInstallations installations;
    public final boolean forceRefresh;

    public InstallationsAction(FirebaseInstallations firebaseInstallations, boolean z, int i) {
        this.mode = i;
        this.installations = firebaseInstallations;
        this.forceRefresh = z;
    }

    @Override
    public final void run() {
        // Mode is fixed at construction, so an instance calls the same method on every run.
        switch (this.mode) {
            case 0:
                FirebaseInstallations.c(this.installations, this.forceRefresh);
                return;
            default:
                FirebaseInstallations.d(this.installations, this.forceRefresh);
                return;
        }
    }
}
