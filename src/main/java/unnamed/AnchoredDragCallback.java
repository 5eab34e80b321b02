/*
 * Adapts an AnchoredDraggableState to Function0: kind 0 makes invoke return
 * AnchoredDraggableState.a(state), and any other kind returns c(state).
 */
package unnamed;

import androidx.compose.foundation.gestures.AnchoredDraggableState;

import kotlin.jvm.functions.Function0;

public final class AnchoredDragCallback implements Function0 {
    public final int kind;
    public final AnchoredDraggableState state;

    /**
     * State comes first and kind second, the reverse of the field order.
     */
    public AnchoredDragCallback(AnchoredDraggableState value, int i) {
        this.kind = i;
        this.state = value;
    }

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            return AnchoredDraggableState.c(this.state);
        }
        return AnchoredDraggableState.a(this.state);
    }
}
