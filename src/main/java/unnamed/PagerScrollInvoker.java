/*
 * Wraps a PagerState as a one-argument function. Kind 0 hands a Float to PagerState.c, and every
 * other kind hands a NestedPrefetchScope to PagerState.d, each along with the captured state.
 */
package unnamed;

import androidx.compose.foundation.lazy.layout.NestedPrefetchScope;
import androidx.compose.foundation.pager.PagerState;

import kotlin.jvm.functions.Function1;

public final class PagerScrollInvoker implements Function1 {

    public final int kind;

    public final PagerState pagerState;

    public PagerScrollInvoker(PagerState pagerState, int kind) {
        this.kind = kind;
        this.pagerState = pagerState;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return PagerState.c(
                        this.pagerState,
                        (Float)obj
                );
            default:
                return PagerState.d(this.pagerState, (NestedPrefetchScope)obj);
        }
    }
}
