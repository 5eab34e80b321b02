/*
 * Defers a call on an ExoPlayer video renderer event dispatcher so it can run later as a Runnable,
 * passing it the captured decoder counters. Type 0 calls EventDispatcher.c, and any other value
 * calls EventDispatcher.g.
 */
package unnamed;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class VideoDispatcherRunnable implements Runnable {
    public final int type;
    public final DecoderCounters counters;
    public final VideoRendererEventListener.EventDispatcher dispatcher;

    public VideoDispatcherRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, DecoderCounters decoderCounters, int i) {
        this.type = i;
        this.dispatcher = eventDispatcher;
        this.counters = decoderCounters;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        VideoRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        DecoderCounters decoderCounters = this.counters;
        // Any type other than 0, negatives included, takes the g call.
        switch (i) {
            case 0:
                VideoRendererEventListener.EventDispatcher.c(eventDispatcher, decoderCounters);
                break;
            default:
                VideoRendererEventListener.EventDispatcher.g(eventDispatcher, decoderCounters);
                break;
        }
    }
}
