/*
 * Builds a lazy-layout item provider from a Compose State only when invoked, choosing the grid,
 * list or staggered-grid factory by the kind given at construction.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListItemProviderKt;
import androidx.compose.foundation.lazy.grid.LazyGridItemProviderKt;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemProviderKt;
import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

public final class LazyItemProviderSupplier implements Function0 {
    public final int kind;
    public final State state;

    public LazyItemProviderSupplier(State state, int i) {
        this.kind = i;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // 0 picks the grid factory, 1 picks the list factory, and any other value picks the
        // staggered-grid one; the factory is called on every invoke, not at construction.
        switch (this.kind) {
            case 0:
                return LazyGridItemProviderKt.a(this.state);
            case 1:
                return LazyListItemProviderKt.a(this.state);
            default:
                return LazyStaggeredGridItemProviderKt.a(this.state);
        }
    }
}
