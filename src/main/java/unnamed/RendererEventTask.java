/*
 * Captures an ExoPlayer renderer event dispatcher, a string and two longs so a dispatcher call can
 * be queued as a Runnable and made later in run. Kind 0 treats target as an audio EventDispatcher
 * and any other kind as a video one, and the fields are forwarded unchanged.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class RendererEventTask implements Runnable {

    public final int kind;

    public final Object target;
    public final String eventName;
    public final long timestampMs;
    public final long durationMs;

    /**
     * target must match kind, or run throws ClassCastException; the two longs are passed on with
     * no check or conversion.
     */
    public RendererEventTask(final Object target,
            final String eventName,
            final long timestampMs,
            final long durationMs,
            final int kind){
        this.kind = kind;
        this.target = target;
        this.eventName = eventName;
        this.timestampMs = timestampMs;
        this.durationMs = durationMs;
    }


    @Override
    public final void run(){
        switch (this.kind){
            case 0:
                final AudioRendererEventListener.EventDispatcher audioDispatcher = (AudioRendererEventListener.EventDispatcher) this.target;
                final long audioTimestampMs=this.timestampMs;
                final long audioDurationMs = this.durationMs;
                AudioRendererEventListener.EventDispatcher.j(audioDispatcher, this.eventName, audioTimestampMs, audioDurationMs);
                return;
            default:
                final VideoRendererEventListener.EventDispatcher videoDispatcher = (VideoRendererEventListener.EventDispatcher) this.target;
                final long videoTimestampMs=this.timestampMs;
                final long videoDurationMs = this.durationMs;
                VideoRendererEventListener.EventDispatcher.h(videoDispatcher, this.eventName, videoTimestampMs, videoDurationMs);
                return;
        }
    }
}
