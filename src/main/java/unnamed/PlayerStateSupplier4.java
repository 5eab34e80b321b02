/*
 * Guava Supplier that holds a SimpleBasePlayer.State and a boolean and calls a static
 * SimpleBasePlayer helper with both on every get(). Kind 0 calls P, kind 1 calls x, and any other
 * value calls J. Nothing is cached between calls.
 */
package unnamed;

import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.common.base.Supplier;

public final class PlayerStateSupplier4 implements Supplier {
    public final int kind;
    public final SimpleBasePlayer.State playerState;
    public final boolean flag;

    public PlayerStateSupplier4(SimpleBasePlayer.State playerState, boolean flag, int kind) {
        this.kind = kind;
        this.playerState = playerState;
        this.flag = flag;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SimpleBasePlayer.P(this.playerState, this.flag);
            case 1:
                return SimpleBasePlayer.x(this.playerState, this.flag);
            default:
                return SimpleBasePlayer.J(this.playerState, this.flag);
        }
    }
}
