/*
 * Defers a static SimpleBasePlayer call as a Guava Supplier. It pairs a captured player state with
 * one value whose type depends on the mode: a surface view, metadata, a surface holder, playback
 * parameters, track selection parameters or a size.
 */
package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.Size;
import com.google.common.base.Supplier;

public final class PlayerStateSupplier3 implements Supplier {
    public final int mode;
    public final SimpleBasePlayer.State state;
    /**
     * Held as Object and cast on each get, so a value that does not match the mode throws
     * ClassCastException only when get runs, not at construction.
     */
    public final Object value;

    public PlayerStateSupplier3(SimpleBasePlayer.State state, Object value, int mode) {
        this.mode = mode;
        this.state = state;
        this.value = value;
    }

    @Override
    public final Object get() {
        switch (this.mode) {
            case 0:
                return SimpleBasePlayer.y(this.state, (SurfaceView) this.value);
            case 1:
                return SimpleBasePlayer.R(this.state, (MediaMetadata) this.value);
            case 2:
                return SimpleBasePlayer.s(this.state, (SurfaceHolder) this.value);
            case 3:
                return SimpleBasePlayer.a0(this.state, (PlaybackParameters) this.value);
            case 4:
                return SimpleBasePlayer.F(this.state, (TrackSelectionParameters) this.value);
            // Mode 5 and any unlisted value cast the value to Size.
            default:
                return SimpleBasePlayer.E(this.state, (Size) this.value);
        }
    }
}
