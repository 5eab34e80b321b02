/*
 * Binds one text field selection state into a no-argument callback whose target is fixed by kind.
 * Kinds 0 to 2 call helpers in BasicTextFieldKt, 3 to 5 call static helpers of
 * TextFieldSelectionState, and 6 to 8 call its Android companion class.
 */
package unnamed;

import androidx.compose.foundation.text.BasicTextFieldKt;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState_androidKt;

import kotlin.jvm.functions.Function0;

public final class SelectionAction implements Function0 {
    public final int kind;
    public final TextFieldSelectionState state;

    public SelectionAction(TextFieldSelectionState textFieldSelectionState, int i) {
        this.kind = i;
        this.state = textFieldSelectionState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The state is read once into a local before the switch, and every branch passes that same
        // state.
        TextFieldSelectionState textFieldSelectionState = this.state;
        switch (this.kind) {
            case 0:
                return BasicTextFieldKt.d(textFieldSelectionState);
            case 1:
                return BasicTextFieldKt.g(textFieldSelectionState);
            case 2:
                return BasicTextFieldKt.a(textFieldSelectionState);
            case 3:
                return TextFieldSelectionState.d(textFieldSelectionState);
            case 4:
                return TextFieldSelectionState.n(textFieldSelectionState);
            case 5:
                return TextFieldSelectionState.c(textFieldSelectionState);
            case 6:
                return TextFieldSelectionState_androidKt.d(textFieldSelectionState);
            case 7:
                return TextFieldSelectionState_androidKt.a(textFieldSelectionState);
            default:
                // Any kind other than 0 to 7, negative values included, falls through to this last
                // helper instead of failing.
                return TextFieldSelectionState_androidKt.g(textFieldSelectionState);
        }
    }
}
