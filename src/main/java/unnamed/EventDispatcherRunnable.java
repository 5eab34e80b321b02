/*
 * Runnable that carries a video event dispatcher plus an int and a long, and on run passes them to
 * the static EventDispatcher method a or e. The two constructors differ only in the order of the
 * int and long parameters, so the argument order at the call site decides which method runs.
 */
package unnamed;

import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class EventDispatcherRunnable implements Runnable {
    public final int kind;
    public final int intValue;
    public final long longValue;
    public final VideoRendererEventListener.EventDispatcher dispatcher;

    public EventDispatcherRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, int i, long j) {
        // The (int, long) order sets kind 0; the (long, int) constructor below sets kind 1.
        this.kind = 0;
        this.dispatcher = eventDispatcher;
        this.intValue = i;
        this.longValue = j;
    }

    public EventDispatcherRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, long j, int i) {
        this.kind = 1;
        this.dispatcher = eventDispatcher;
        this.longValue = j;
        this.intValue = i;
    }

    @Override 
    public final void run() {
        switch (this.kind) {
            case 0:
                VideoRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
                // Both branches pass intValue before longValue, whichever constructor filled them.
                VideoRendererEventListener.EventDispatcher.a(eventDispatcher, this.intValue, this.longValue);
                return;
            default:
                VideoRendererEventListener.EventDispatcher eventDispatcher2 = this.dispatcher;
                VideoRendererEventListener.EventDispatcher.e(eventDispatcher2, this.intValue, this.longValue);
                return;
        }
    }
}
