/*
 * Composable lambda that calls one of two BasicTextFieldKt functions with a captured selection
 * state and offset, plus the Composer and changed int supplied at each call.
 */
package unnamed;

import androidx.compose.foundation.text.BasicTextFieldKt;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class BasicTextFieldLambda implements Function2 {

    public final int mode;
    public final int offset;
    public final TextFieldSelectionState state;

    public BasicTextFieldLambda(TextFieldSelectionState textFieldSelectionState, int i, int i2) {
        this.mode =  i2;
        this.state = textFieldSelectionState;
        this.offset = i;
    }


    @Override
    public final Object invoke(Object obj, Object obj2) {

        // Mode 0 calls i and any other mode calls j. Both cases read the same captured state and
        // offset.
        switch (this.mode) {
            case 0:
            {
                Composer composer = (Composer) obj;
                // The second argument is a boxed Integer, and unboxing throws NullPointerException
                // if it is null.
                int changed = (Integer) obj2;
                return BasicTextFieldKt.i(state, offset, composer, changed);
            }

            default:
            {
                TextFieldSelectionState state = this.state;
                int offset = this.offset;
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                return BasicTextFieldKt.j(state, offset, composer, changed);
            }
        }
    }
}
