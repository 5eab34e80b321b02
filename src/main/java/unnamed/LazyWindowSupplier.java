/*
 * Captures a cache window, an index and an offset. On invoke it passes them to LazyGridStateKt.b
 * for kind 0, or to LazyListStateKt.a for any other kind, and returns that call's result.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.foundation.lazy.grid.LazyGridStateKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutCacheWindow;

import kotlin.jvm.functions.Function0;

public final class LazyWindowSupplier implements Function0 {
    public final int kind;
    public final LazyLayoutCacheWindow window;
    public final int index;
    public final int offset;

    /**
     * kind is the last constructor argument, after index and offset.
     */
    public LazyWindowSupplier(LazyLayoutCacheWindow lazyLayoutCacheWindow, int i, int i2, int i3) {
        this.kind = i3;
        this.window = lazyLayoutCacheWindow;
        this.index = i;
        this.offset = i2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LazyGridStateKt.b(this.window, this.index, this.offset);
            default:
                return LazyListStateKt.a(this.window, this.index, this.offset);
        }
    }
}
