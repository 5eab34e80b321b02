/*
 * Wraps a Kotlin Function1 as a Function2, with classId choosing the branch. Id 0 passes only the
 * first argument, a LazyGridItemSpanScope, to the target and returns what it yields; the Integer
 * second argument never reaches the target. Every other id calls the target with the first
 * argument and returns Unit.
 */
package unnamed;

import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.runtime.Updater;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ItemContentFunction implements Function2 {
    public final int classId;
    public final Function1 target;

    public ItemContentFunction(Function1 target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.classId) {
            case 0:
                LazyGridItemSpanScope lazyGridItemSpanScope = (LazyGridItemSpanScope) first;
                // Unboxing throws NullPointerException if the second argument is null, even though
                // the value is not passed on.
                int intValue = ((Integer) second).intValue();
                // LazyGridIntervalContent.item's span: the item's own span lambda on the scope.
                return this.target.invoke(lazyGridItemSpanScope);
            case 1:
                // Updater.init/reconcile: run the block on the node.
                this.target.invoke(first);
                return Unit.INSTANCE;
            // Any id other than 0 and 1 lands here and behaves exactly like case 1.
            default:
                this.target.invoke(first);
                return Unit.INSTANCE;
        }
    }
}
