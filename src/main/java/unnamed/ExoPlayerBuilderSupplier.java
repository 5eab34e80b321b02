/*
 * Supplier whose get passes the stored Context to one of six static ExoPlayer.Builder methods,
 * chosen by the type code, and returns that method's result on each call.
 */
package unnamed;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.common.base.Supplier;

public final class ExoPlayerBuilderSupplier implements Supplier {
    public final Context context;
    public final int type;

    public ExoPlayerBuilderSupplier(Context context, int i) {
        this.type = i;
        this.context = context;
    }

    @Override
    public final Object get() {
        // Codes 0 to 4 each pick their own method. Any other value, negative ones included, falls
        // to the default branch.
        switch (this.type) {
            case 0:
                return ExoPlayer.Builder.m(this.context);
            case 1:
                return ExoPlayer.Builder.i(this.context);
            case 2:
                return ExoPlayer.Builder.p(this.context);
            case 3:
                return ExoPlayer.Builder.k(this.context);
            case 4:
                return ExoPlayer.Builder.b(this.context);
            default:
                return ExoPlayer.Builder.j(this.context);
        }
    }
}
