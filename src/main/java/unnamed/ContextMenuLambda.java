/*
 * A zero-argument Kotlin function bound to a ContextMenuState. When invoked, it hands that state
 * to one of three static ContextMenu_androidKt helpers, chosen by kind, and returns that helper's
 * result.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuState;
import androidx.compose.foundation.text.ContextMenu_androidKt;

import kotlin.jvm.functions.Function0;

public final class ContextMenuLambda implements Function0 {
    public final int kind;
    public final ContextMenuState state;

    public ContextMenuLambda(ContextMenuState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int requestId = this.kind;

        // kind 0 calls d and kind 1 calls a. Any other value, including negatives, calls g.
        switch (requestId) {
            case 0:
                return ContextMenu_androidKt.d(this.state);
            case 1:
                return ContextMenu_androidKt.a(this.state);
            default:
                return ContextMenu_androidKt.g(this.state);
        }
    }
}
