/*
 * Wraps one of three zero-argument MagnifierNode callbacks over a captured node, selected by kind,
 * and returns whatever the chosen callback returns.
 */
package unnamed;

import androidx.compose.foundation.MagnifierNode;

import kotlin.jvm.functions.Function0;

public final class MagnifierNodeLambda implements Function0 {
    // Selects which MagnifierNode callback is run
    public final int kind;
    public final MagnifierNode node;

    public MagnifierNodeLambda(MagnifierNode node, int kind) {
        this.kind = kind;
        this.node = node;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return MagnifierNode.a(this.node);
            case 1:
                return MagnifierNode.b(this.node);
            default:
                return MagnifierNode.c(this.node);
        }
    }
}
