/*
 * Runnable holding an audio event dispatcher and an exception; when run, it passes both to one of
 * two static EventDispatcher methods, chosen by kind.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;

public final class AudioErrorDispatchRunnable implements Runnable {
    public final int kind;
    public final AudioRendererEventListener.EventDispatcher dispatcher;
    public final Exception error;

    /**
     * The int argument comes last in the constructor but is stored as kind.
     */
    public AudioErrorDispatchRunnable(AudioRendererEventListener.EventDispatcher eventDispatcher, Exception exception, int n) {
        this.kind = n;
        this.dispatcher = eventDispatcher;
        this.error = exception;
    }

    @Override
    public final void run() {
        int n = this.kind;
        AudioRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        Exception exception = this.error;
        // Kind 0 falls out of the switch and calls b. Every other value calls h.
        switch (n) {
            default: {
                AudioRendererEventListener.EventDispatcher.h(eventDispatcher, exception);
                return;
            }
            case 0: 
        }
        AudioRendererEventListener.EventDispatcher.b(eventDispatcher, exception);
    }
}
