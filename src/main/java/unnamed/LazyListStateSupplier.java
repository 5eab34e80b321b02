/*
 * Turns a read of one LazyListState into a Function0 that can be called whenever the value is
 * needed. Types 0 to 2 call AnnotationOverviewKt helpers (list at start, list scrolled, first
 * visible index), and any other value calls BasicDrawerItemListedKt.isNearListEnd. The helper's
 * result is returned boxed as Object.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListState;

import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverviewKt;
import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemListedKt;

import kotlin.jvm.functions.Function0;

public final class LazyListStateSupplier implements Function0 {
    /**
     * The same state object is handed to every helper, so each call reads its current scroll
     * position, not a copy taken at construction.
     */
    public final LazyListState $lazyListState;

    public final int type;

    public LazyListStateSupplier(LazyListState lazyListState, int type) {
        this.type = type;
        this.$lazyListState = lazyListState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Reads type and the state into locals once before switching; the branches then pass the
        // local on unchanged.
        int type = this.type;
        LazyListState lazyListState = this.$lazyListState;
        switch (type) {
            case 0:
                return AnnotationOverviewKt.isListAtStart(lazyListState);
            case 1:
                return AnnotationOverviewKt.isListScrolled(lazyListState);
            case 2:
                return AnnotationOverviewKt.firstVisibleIndex(lazyListState);
            default:
                return BasicDrawerItemListedKt.isNearListEnd(lazyListState);
        }
    }
}
