/*
 * Holds back a computation on a player state and an index until Guava's Supplier.get is called;
 * kind 0 calls one static helper of SimpleBasePlayer and any other kind calls another.
 */
package unnamed;

import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.common.base.Supplier;

public final class PlayerStateSupplier implements Supplier {
    public final int kind;
    public final int index;
    public final SimpleBasePlayer.State state;

    /**
     * In the constructor the index comes before the kind.
     */
    public PlayerStateSupplier(SimpleBasePlayer.State state, int i, int i2) {
        this.kind = i2;
        this.state = state;
        this.index = i;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SimpleBasePlayer.c(this.state, this.index);
            default:
                return SimpleBasePlayer.D(this.state, this.index);
        }
    }
}
