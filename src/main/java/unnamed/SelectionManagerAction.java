/*
 * Adapts nine single-argument operations on one SelectionManager to Function1, with type choosing
 * the static helper and how obj is converted. Type 0 passes a DisposableEffectScope to
 * SelectionContainerKt.g. Types 1, 2 and the default unbox a Long, type 5 unboxes a Boolean, types
 * 3 and 6 take LayoutCoordinates, type 4 a FocusState and type 7 a Selection. The helper's result
 * is returned as is.
 */
package unnamed;

import androidx.compose.foundation.text.selection.Selection;
import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.layout.LayoutCoordinates;

import kotlin.jvm.functions.Function1;

public final class SelectionManagerAction implements Function1 {
    /**
     * Holds the SelectionManager passed as the first argument to every helper.
     */
    public final SelectionManager $adjustment;

    public final int type;

    public SelectionManagerAction(SelectionManager selectionManager, int type) {
        this.type = type;
        this.$adjustment = selectionManager;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.type) {
            case 0:
                return SelectionContainerKt.g(this.$adjustment, (DisposableEffectScope) obj);
            case 1: {
                long longValue = ((Long) obj).longValue();
                return SelectionManager.l(this.$adjustment, longValue);
            }
            case 2: {
                long longValue = ((Long) obj).longValue();
                return SelectionManager.n(this.$adjustment, longValue);
            }
            case 3:
                return SelectionManager.b(this.$adjustment, (LayoutCoordinates) obj);
            case 4:
                return SelectionManager.m(this.$adjustment, (FocusState) obj);
            case 5:
                return SelectionManager.c(this.$adjustment, ((Boolean) obj).booleanValue());
            case 6:
                return SelectionManager.k(this.$adjustment, (LayoutCoordinates) obj);
            case 7:
                return SelectionManager.o(this.$adjustment, (Selection) obj);
            // Covers type 8 and any other value not listed.
            default: {
                long longValue = ((Long) obj).longValue();
                return SelectionManager.d(this.$adjustment, longValue);
            }
        }
    }
}
