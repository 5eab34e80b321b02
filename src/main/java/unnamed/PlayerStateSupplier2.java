/*
 * Wraps a player State snapshot in a Guava Supplier so a value derived from it is computed each
 * time get is called. The case number fixed at construction picks which of seven static
 * SimpleBasePlayer accessors receives the stored state.
 */
package unnamed;

import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.common.base.Supplier;

public final class PlayerStateSupplier2 implements Supplier {
    public final int caseIndex;
    public final SimpleBasePlayer.State playerState;

    public PlayerStateSupplier2(SimpleBasePlayer.State state, int i) {
        this.caseIndex = i;
        this.playerState = state;
    }

    @Override // com.google.common.base.Supplier
    public final Object get() {
        int i = this.caseIndex;
        SimpleBasePlayer.State state = this.playerState;
        switch (i) {
            case 0:
                return SimpleBasePlayer.r(state);
            case 1:
                return SimpleBasePlayer.O(state);
            case 2:
                return SimpleBasePlayer.l(state);
            case 3:
                return SimpleBasePlayer.B(state);
            case 4:
                return SimpleBasePlayer.c0(state);
            case 5:
                return SimpleBasePlayer.M(state);
            // Case 6 and any number outside 0 to 5 call e.
            default:
                return SimpleBasePlayer.e(state);
        }
    }
}
