/*
 * Adapts a LazyLayoutCacheWindow into a one-argument function that takes a List. Depending on
 * kind, it hands the window and the list to either the grid-state or the list-state companion
 * helper.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.layout.LazyLayoutCacheWindow;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class CacheWindowFunction implements Function1 {
    /**
     * A kind of 0 uses the grid-state helper; any other value uses the list-state helper.
     */
    public final int kind;
    public final LazyLayoutCacheWindow cacheWindow;

    public CacheWindowFunction(LazyLayoutCacheWindow lazyLayoutCacheWindow, int i) {
        this.kind = i;
        this.cacheWindow = lazyLayoutCacheWindow;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return ((LazyGridState.Companion) null).d(this.cacheWindow, (List) obj);
            default:
                return ((LazyListState.Companion) null).b(this.cacheWindow, (List) obj);
        }
    }
}
