/*
 * One-argument callback bound to a LegacyTextFieldState. It casts its argument to the type its
 * kind expects (Boolean, TextFieldValue or ImeAction) and forwards it with the state to a static
 * text-field helper.
 */
package unnamed;

import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.LegacyTextFieldState;
import androidx.compose.ui.text.input.ImeAction;
import androidx.compose.ui.text.input.TextFieldValue;

import kotlin.jvm.functions.Function1;

public final class LegacyTextFieldLambda implements Function1 {
    public final int kind;
    public final LegacyTextFieldState state;

    public LegacyTextFieldLambda(LegacyTextFieldState legacyTextFieldState, int i) {
        this.kind = i;
        this.state = legacyTextFieldState;
    }

    @Override 
    public final Object invoke(Object obj) {
        LegacyTextFieldState legacyTextFieldState = this.state;
        switch (this.kind) {
            case 0:
                // Unboxing throws NullPointerException if the argument is null.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                return CoreTextFieldKt.n(legacyTextFieldState, booleanValue);
            case 1:
                return LegacyTextFieldState.b(legacyTextFieldState, (TextFieldValue) obj);
            case 2:
                // Kinds 2 and 3 or above both take an ImeAction, but they call different helpers,
                // d and a.
                return LegacyTextFieldState.d(legacyTextFieldState, (ImeAction) obj);
            default:
                return LegacyTextFieldState.a(legacyTextFieldState, (ImeAction) obj);
        }
    }
}
