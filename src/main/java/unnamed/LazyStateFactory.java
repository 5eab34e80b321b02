/*
 * Defers a call into the Compose lazy grid, list or staggered-grid state helpers, chosen by id (0,
 * 1, or any other). The call passes the stored first visible item index and scroll offset
 * unchanged.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.foundation.lazy.grid.LazyGridStateKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridStateKt;

import kotlin.jvm.functions.Function0;

public final class LazyStateFactory implements Function0 {
    public final int id;
    public final int firstVisibleItemIndex;
    public final int firstVisibleItemScrollOffset;

    /**
     * The argument order differs from the field order: id comes last, after the index and the
     * offset.
     */
    public LazyStateFactory(int firstVisibleItemIndex, int firstVisibleItemScrollOffset, int id) {
        this.id = id;
        this.firstVisibleItemIndex = firstVisibleItemIndex;
        this.firstVisibleItemScrollOffset = firstVisibleItemScrollOffset;
    }

    @Override
    public final Object invoke() {
        switch (id) {
            case 0:
                return LazyGridStateKt.a(firstVisibleItemIndex, firstVisibleItemScrollOffset);
            case 1:
                return LazyListStateKt.c(firstVisibleItemIndex, firstVisibleItemScrollOffset);
            default:
                return LazyStaggeredGridStateKt.a(firstVisibleItemIndex, firstVisibleItemScrollOffset);
        }
    }
}
