/*
 * Wraps a LazyListState as a no-argument function that returns a scroll-position check chosen by
 * kind. Kind 0 uses the account view's last-item check, 1 the carousel's scroll-in-progress check,
 * 2 the product list's not-at-top check, 3 the product list's last-item check, and any other kind
 * the search view's last-item check.
 */
package quabevio.melvovio.store.views;

import androidx.compose.foundation.lazy.LazyListState;

import kotlin.jvm.functions.Function0;

public final class LazyListScrollThunk
implements Function0 {
    public final int kind;
    public final LazyListState listState;

    public LazyListScrollThunk(LazyListState lazyListState, int n) {
        this.kind = n;
        this.listState = lazyListState;
    }

    @Override
    public final Object invoke() {
        int n = this.kind;
        LazyListState lazyListState = this.listState;
        switch (n) {
            default: {
                return StoreSearchViewKt$StoreSearchView$2.isLastItemVisible(lazyListState);
            }
            case 3: {
                return StoreProductListKt$StoreProductList$3.isLastItemVisible(lazyListState);
            }
            case 2: {
                return StoreProductListKt$StoreProductList$2.isNotAtTop(lazyListState);
            }
            case 1: {
                return StoreHomeViewKt$InfiniteLoopingCarousel$2$1.isScrollInProgress(lazyListState);
            }
            case 0: 
        }
        return StoreAccountViewKt$StoreAccountView$3.isLastItemVisible(lazyListState);
    }
}
