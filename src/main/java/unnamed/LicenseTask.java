/*
 * Wraps one of three OfflineLicenseHelper static calls as a Runnable, each given the session,
 * helper and future. Kind 0 calls a, kind 1 calls c, and any other kind calls b.
 */
package unnamed;

import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.common.util.concurrent.SettableFuture;

public final class LicenseTask implements Runnable {
    public final int kind;
    public final OfflineLicenseHelper helper;
    public final DrmSession session;
    public final SettableFuture future;

    /**
     * This overload fixes kind at 2, so run always takes the default branch and calls
     * OfflineLicenseHelper.b.
     */
    public LicenseTask(DrmSession drmSession, OfflineLicenseHelper offlineLicenseHelper, SettableFuture settableFuture) {
        this.kind = 2;
        this.helper = offlineLicenseHelper;
        this.session = drmSession;
        this.future = settableFuture;
    }

    /**
     * Takes helper before future and session, a different order from the other constructor; kind
     * chooses the branch.
     */
    public LicenseTask(OfflineLicenseHelper offlineLicenseHelper, SettableFuture settableFuture, DrmSession drmSession, int i) {
        this.kind = i;
        this.helper = offlineLicenseHelper;
        this.future = settableFuture;
        this.session = drmSession;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SettableFuture settableFuture = this.future;
                OfflineLicenseHelper.a(this.session, this.helper, settableFuture);
                return;
            case 1:
                SettableFuture settableFuture2 = this.future;
                OfflineLicenseHelper.c(this.session, this.helper, settableFuture2);
                return;
            default:
                DrmSession drmSession = this.session;
                SettableFuture settableFuture3 = this.future;
                OfflineLicenseHelper.b(drmSession, this.helper, settableFuture3);
                return;
        }
    }
}
