/*
 * Wraps five selection adjustment strategies from the Compose SelectionAdjustment Companion in one
 * class chosen by kind. Kinds 0 to 3 each select one Companion method, and every other value
 * selects the fifth. adjust hands the layout to that method and returns its Selection.
 */
package unnamed;

import androidx.compose.foundation.text.selection.Selection;
import androidx.compose.foundation.text.selection.SelectionAdjustment;
import androidx.compose.foundation.text.selection.SelectionLayout;

public final class SelectionAdjuster implements SelectionAdjustment {
    public final int kind;

    public SelectionAdjuster(int kind) {
        this.kind = kind;
    }

    @Override // androidx.compose.foundation.text.selection.SelectionAdjustment
    public final Selection adjust(SelectionLayout selectionLayout) {
        return switch (this.kind) {
            case 0 -> SelectionAdjustment.Companion.d(selectionLayout);
            case 1 -> SelectionAdjustment.Companion.e(selectionLayout);
            case 2 -> SelectionAdjustment.Companion.a(selectionLayout);
            case 3 -> SelectionAdjustment.Companion.b(selectionLayout);
            default -> SelectionAdjustment.Companion.c(selectionLayout);
        };
    }
}
