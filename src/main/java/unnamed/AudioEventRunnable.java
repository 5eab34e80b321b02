/*
 * Carries an audio event dispatcher and a DecoderCounters instance so that one fixed dispatcher
 * call can be deferred and run through the Runnable interface.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;

// Lambda holder; kind selects which audio renderer event is dispatched
public final class AudioEventRunnable implements Runnable {
    /**
     * Only 0 selects the e call; every other value, negative ones included, selects i. Both
     * receive the same counters captured at construction.
     */
    public final int kind;
    public final AudioRendererEventListener.EventDispatcher dispatcher;
    public final DecoderCounters decoderCounters;

    public AudioEventRunnable(AudioRendererEventListener.EventDispatcher dispatcher, DecoderCounters decoderCounters, int kind) {
        super();
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.decoderCounters = decoderCounters;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AudioRendererEventListener.EventDispatcher.e(this.dispatcher, this.decoderCounters);
                break;
            default:
                AudioRendererEventListener.EventDispatcher.i(this.dispatcher, this.decoderCounters);
        }
    }
}
