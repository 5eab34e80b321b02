/*
 * A zero-argument callback that reads one int from the PagerState it holds, through the static
 * accessor that kind selects, and returns that int boxed.
 */
package unnamed;

import androidx.compose.foundation.pager.LazyLayoutPagerKt;
import androidx.compose.foundation.pager.PagerState;

import kotlin.jvm.functions.Function0;

public final class PagerStateFunction implements Function0 {
    public final int kind;
    public final PagerState pagerState;

    public PagerStateFunction(PagerState pagerState, int i) {
        this.kind = i;
        this.pagerState = pagerState;
    }

    @Override
    public final Object invoke() {
        int value;
        int i = this.kind;
        PagerState pagerState = this.pagerState;
        // kinds 0, 1 and 2 each pick one accessor, and every other value uses the last one.
        switch (i) {
            case 0:
                value = LazyLayoutPagerKt.e(pagerState);
                break;
            case 1:
                value = LazyLayoutPagerKt.a(pagerState);
                break;
            case 2:
                value = PagerState.a(pagerState);
                break;
            default:
                value = PagerState.b(pagerState);
                break;
        }
        // The int is boxed because Function0 must return an Object.
        return Integer.valueOf(value);
    }
}
