/*
 * Exposes one of two static DashMediaSource helpers as a Runnable that a handler or executor can
 * run later against the captured source. Type 0 calls b, and any other value calls a.
 */
package unnamed;

import com.google.android.exoplayer2.source.dash.DashMediaSource;

public final class DashSourceRunnable implements Runnable {
    public final int type;
    public final DashMediaSource source;

    public DashSourceRunnable(DashMediaSource dashMediaSource, int i) {
        this.type = i;
        this.source = dashMediaSource;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        DashMediaSource dashMediaSource = this.source;
        switch (i) {
            case 0:
                DashMediaSource.b(dashMediaSource);
                break;
            default:
                DashMediaSource.a(dashMediaSource);
                break;
        }
    }
}
