/*
 * Captures every argument of a BasicTextField call so the text field can be redrawn later as a
 * restartable composable lambda. Compose invokes it with a Composer and an int, and invoke calls
 * BasicTextField again with the stored arguments. The case number picks the overload: 0 treats the
 * stored value as a plain String, and any other number treats it as a TextFieldValue, which
 * carries selection and composition along with the text.
 */
package unnamed;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.text.BasicTextFieldKt;
import androidx.compose.foundation.text.KeyboardActions;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.text.input.VisualTransformation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class BasicTextFieldComposable implements Function2 {
    public final int caseIndex;
    /**
     * Held as Object because its type depends on the case: a String for case 0 and a
     * TextFieldValue otherwise; a mismatch throws ClassCastException in invoke.
     */
    public final Object value;
    public final Function1 onValueChange;
    public final Modifier modifier;
    public final boolean enabled;
    public final boolean readOnly;
    public final TextStyle textStyle;
    public final KeyboardOptions keyboardOptions;
    public final KeyboardActions keyboardActions;
    public final boolean singleLine;
    public final int maxLines;
    public final int minLines;
    public final VisualTransformation visualTransformation;
    public final Function1 onTextLayout;
    public final MutableInteractionSource interactionSource;
    public final Brush cursorBrush;
    public final Function3 decorationBox;
    /**
     * changed and changed1 are the Compose change-tracking bitmasks from the original call, and
     * defaults is the bitmask of parameters left at their defaults; all three are passed back on
     * each redraw.
     */
    public final int changed;
    public final int changed1;
    public final int defaults;

    /**
     * The last int chooses the case; the three before it are changed, changed1 and defaults, in
     * that order.
     */
    public BasicTextFieldComposable(Object value, Function1 function1, Modifier modifier, boolean z, boolean z2, TextStyle textStyle, KeyboardOptions keyboardOptions, KeyboardActions keyboardActions, boolean z3, int i, int i2, VisualTransformation visualTransformation, Function1 function12, MutableInteractionSource mutableInteractionSource, Brush brush, Function3 function3, int i3, int i4, int i5, int i6) {
        this.caseIndex = i6;
        this.value = value;
        this.onValueChange = function1;
        this.modifier = modifier;
        this.enabled = z;
        this.readOnly = z2;
        this.textStyle = textStyle;
        this.keyboardOptions = keyboardOptions;
        this.keyboardActions = keyboardActions;
        this.singleLine = z3;
        this.maxLines = i;
        this.minLines = i2;
        this.visualTransformation = visualTransformation;
        this.onTextLayout = function12;
        this.interactionSource = mutableInteractionSource;
        this.cursorBrush = brush;
        this.decorationBox = function3;
        this.changed = i3;
        this.changed1 = i4;
        this.defaults = i5;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.caseIndex) {
            case 0: {
                String text = (String) this.value;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // OR-ing 1 into changed sets the force bit so the restarted call recomposes, and
                // updateChangedFlags converts the stored flags into the form a fresh call expects.
                BasicTextFieldKt.BasicTextField(text, onValueChange, modifier, enabled, readOnly, textStyle, keyboardOptions, keyboardActions, singleLine, maxLines, minLines, visualTransformation, onTextLayout, interactionSource, cursorBrush, decorationBox, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((changed) | 1), androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed1), defaults);
				return kotlin.Unit.INSTANCE;
            }
            default: {
                TextFieldValue textFieldValue = (TextFieldValue) this.value;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // Same call as case 0, but through the TextFieldValue overload with the same
                // stored arguments and flag handling.
                BasicTextFieldKt.BasicTextField(textFieldValue, onValueChange, modifier, enabled, readOnly, textStyle, keyboardOptions, keyboardActions, singleLine, maxLines, minLines, visualTransformation, onTextLayout, interactionSource, cursorBrush, decorationBox, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((changed) | 1), androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changed1), defaults);
				return kotlin.Unit.INSTANCE;
            }
        }
    }
}
