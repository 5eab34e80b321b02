/*
 * Packs a dispatcher, a listener and a case index into a Runnable, so that one of four static
 * EventDispatcher methods can be posted and run later with that pair.
 */
package unnamed;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;

public final class DrmEventDispatchRunnable implements Runnable {
    public final int caseIndex;
    public final DrmSessionEventListener.EventDispatcher dispatcher;
    public final DrmSessionEventListener listener;

    public DrmEventDispatchRunnable(DrmSessionEventListener.EventDispatcher dispatcher, DrmSessionEventListener drmSessionEventListener, int i) {
        this.caseIndex = i;
        this.dispatcher = dispatcher;
        this.listener = drmSessionEventListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Indexes 0, 1 and 2 select b, c and a; every other value, including negatives, runs f.
        switch (this.caseIndex) {
            case 0:
                DrmSessionEventListener.EventDispatcher.b(this.dispatcher, this.listener);
                return;
            case 1:
                DrmSessionEventListener.EventDispatcher.c(this.dispatcher, this.listener);
                return;
            case 2:
                DrmSessionEventListener.EventDispatcher.a(this.dispatcher, this.listener);
                return;
            default:
                DrmSessionEventListener.EventDispatcher.f(this.dispatcher, this.listener);
                return;
        }
    }
}
