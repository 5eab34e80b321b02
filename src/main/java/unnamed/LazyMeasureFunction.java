/*
 * Captures items, measures and a reverse flag. On invoke it passes them, with a placement scope,
 * to a lazy grid or lazy list placement routine chosen by kind.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListMeasureKt;
import androidx.compose.foundation.lazy.grid.LazyGridMeasureKt;
import androidx.compose.ui.layout.Placeable;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class LazyMeasureFunction implements Function1 {
    public final int kind;
    public final List items;
    public final List measures;
    public final boolean reverse;

    public LazyMeasureFunction(final List items, final List measures, final boolean reverse, final int kind) {
        this.kind = kind;
        this.items = items;
        this.measures = measures;
        this.reverse = reverse;
    }

    @Override
    public final Object invoke(final Object o) {
        // Kind 0 calls LazyGridMeasureKt.a and every other kind calls LazyListMeasureKt.b. The
        // argument must be a Placeable.PlacementScope or the cast fails.
        switch (this.kind) {
            default: {
                return LazyListMeasureKt.b(this.items, this.measures, this.reverse, (Placeable.PlacementScope) o);
            }
            case 0: {
                return LazyGridMeasureKt.a(this.items, this.measures, this.reverse, (Placeable.PlacementScope) o);
            }
        }
    }
}
