/*
 * Guava Supplier that produces a value from one RenderersFactory through one of four static
 * ExoPlayer.Builder helpers.
 */
package unnamed;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.common.base.Supplier;

public final class PlayerBuilderSupplier2 implements Supplier {
    public final int kind;
    public final RenderersFactory factory;

    public PlayerBuilderSupplier2(final RenderersFactory factory, final int kind) {
        this.kind = kind;
        this.factory = factory;
    }

    @Override
    public final Object get() {
        // Kind 0 uses h, 1 uses f and 2 uses v; any other kind uses q. Each call runs the helper
        // again rather than returning a stored result.
        switch (this.kind) {
            case 0: {
                return ExoPlayer.Builder.h(this.factory);
            }
            case 1: {
                return ExoPlayer.Builder.f(this.factory);
            }
            case 2: {
                return ExoPlayer.Builder.v(this.factory);
            }
            default: {
                return ExoPlayer.Builder.q(this.factory);
            }
        }
    }
}
