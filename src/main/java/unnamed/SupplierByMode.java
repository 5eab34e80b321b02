/*
 * Supplies a value built from the stored TrackSelector by one of two static ExoPlayer.Builder
 * helpers: mode 0 calls d, and every other mode calls n. Each get call invokes the helper anew.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.common.base.Supplier;

public final class SupplierByMode implements Supplier {
    public final int mode;
    public final TrackSelector trackSelector;

    public SupplierByMode(TrackSelector trackSelector, int i) {
        this.mode = i;
        this.trackSelector = trackSelector;
    }

    @Override
    public final Object get() {
        int i = this.mode;
        TrackSelector trackSelector = this.trackSelector;
        switch (i) {
            case 0:
                return ExoPlayer.Builder.d(trackSelector);
            default:
                return ExoPlayer.Builder.n(trackSelector);
        }
    }
}
