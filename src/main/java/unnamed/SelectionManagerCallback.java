/*
 * Turns a TextFieldSelectionManager into a one-argument Kotlin function. Variant 0 passes it with
 * a DisposableEffectScope to CoreTextFieldKt.l, and any other variant passes it with
 * LayoutCoordinates to TextFieldSelectionManager.b; the result of that call is returned.
 */
package unnamed;

import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.layout.LayoutCoordinates;

import kotlin.jvm.functions.Function1;

public final class SelectionManagerCallback implements Function1 {
    public final int variant;
    public final TextFieldSelectionManager manager;

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                return CoreTextFieldKt.l(this.manager, (DisposableEffectScope) obj);
            default:
                return TextFieldSelectionManager.b(this.manager, (LayoutCoordinates) obj);
        }
    }

    public SelectionManagerCallback(TextFieldSelectionManager textFieldSelectionManager, int i) {
        this.variant = i;
        this.manager = textFieldSelectionManager;
    }
}
