/*
 * Lazily reads a float from a ScrollNode through a zero-argument Kotlin function, with mode
 * choosing which of two static readers is used.
 */
package unnamed;

import androidx.compose.foundation.ScrollNode;

import kotlin.jvm.functions.Function0;

public final class ScrollValueSupplier implements Function0 {
    public final int mode;
    public final ScrollNode node;

    public ScrollValueSupplier(ScrollNode scrollNode, int mode) {
        this.mode = mode;
        this.node = scrollNode;
    }

    @Override
    public final Object invoke() {
        float value;
        switch (this.mode) {
            case 0:
                value = ScrollNode.a(this.node);
                break;
            default:
                value = ScrollNode.c(this.node);
                break;
        }
        // The primitive float is autoboxed to Float because invoke must return an Object.
        return value;
    }
}
