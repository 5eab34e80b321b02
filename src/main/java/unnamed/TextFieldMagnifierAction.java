/*
 * Binds a TextFieldMagnifierNodeImpl28 instance so that one of two of its static callbacks can be
 * passed on as a Function1.
 */
package unnamed;

import androidx.compose.foundation.text.input.internal.selection.TextFieldMagnifierNodeImpl28;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.DpSize;

import kotlin.jvm.functions.Function1;

// Lambda holder; kind selects which magnifier node callback runs
public final class TextFieldMagnifierAction implements Function1 {
    /**
     * 0 treats the argument as a Density and calls b; any other value treats it as a DpSize and
     * calls a. A wrong argument type throws ClassCastException.
     */
    public final int kind;
    public final TextFieldMagnifierNodeImpl28 magnifierImpl;

    public TextFieldMagnifierAction(TextFieldMagnifierNodeImpl28 magnifierImpl, int kind) {
        super();
        this.kind = kind;
        this.magnifierImpl = magnifierImpl;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return TextFieldMagnifierNodeImpl28.b(this.magnifierImpl, (Density)value);
            default:
                return TextFieldMagnifierNodeImpl28.a(this.magnifierImpl, (DpSize)value);
        }
    }
}
