/*
 * Defers a call into the Compose lazy grid or lazy list state helpers until invoke runs. Variant 0
 * casts the stored strategy to a grid prefetch strategy and passes it, with the stored index and
 * offset, to LazyGridStateKt's helper. Every other variant casts it to a list prefetch strategy
 * for LazyListStateKt's helper.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListPrefetchStrategy;
import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.foundation.lazy.grid.LazyGridPrefetchStrategy;
import androidx.compose.foundation.lazy.grid.LazyGridStateKt;

import kotlin.jvm.functions.Function0;

public final class LazyStateFactory2 implements Function0 {
    public final int variant;
    public final int initialIndex;
    public final int initialOffset;
    public final Object prefetchStrategy;

    /**
     * Arguments arrive as (index, offset, variant, strategy), not in field order; the strategy
     * must match the variant or the cast in invoke throws ClassCastException.
     */
    public LazyStateFactory2(int i, int i2, int i3, Object obj) {
        this.variant = i3;
        this.initialIndex = i;
        this.initialOffset = i2;
        this.prefetchStrategy = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                LazyGridPrefetchStrategy strategy = (LazyGridPrefetchStrategy) this.prefetchStrategy;
                return LazyGridStateKt.e(this.initialIndex, this.initialOffset, strategy);
            default:
                LazyListPrefetchStrategy strategy2 = (LazyListPrefetchStrategy) this.prefetchStrategy;
                return LazyListStateKt.b(this.initialIndex, this.initialOffset, strategy2);
        }
    }
}
