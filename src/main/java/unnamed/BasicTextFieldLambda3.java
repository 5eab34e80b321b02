/*
 * Captures every argument of a text-field call so it can be replayed later as a two-argument
 * function of a Composer and an Integer change mask. The value field holds either a TextFieldValue
 * or a String. Kind decides which type invoke expects and which BasicTextFieldKt entry point
 * receives the stored arguments. Those arguments are passed through unchanged in constructor
 * order, followed by the three flag ints.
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

public final class BasicTextFieldLambda3 implements Function2 {
    public final int kind;
    /**
     * Typed as Object so one class can serve both variants. Invoke casts it to TextFieldValue for
     * kind 0 and to String for any other kind, so a mismatched pair throws ClassCastException when
     * invoked, not when constructed.
     */
    public final Object value;
    /**
     * flags1 to flags3 are forwarded unchanged as the three int arguments just before the
     * Composer; this class never reads or alters them.
     */
    public final int flags1;
    public final int flags2;
    public final int flags3;
    public final Function1 onValueChange;
    public final Modifier modifier;
    public final boolean enabled;
    public final boolean readOnly;
    public final TextStyle textStyle;
    public final KeyboardOptions keyboardOptions;
    public final KeyboardActions keyboardActions;
    public final boolean singleLine;
    public final int maxLines;
    public final VisualTransformation visualTransformation;
    public final Function1 onTextLayout;
    public final MutableInteractionSource interactionSource;
    public final Brush cursorBrush;
    public final Function3 decorationBox;

    /**
     * Only stores references, with kind as the last parameter; nothing is validated here, so nulls
     * or wrong types surface only when invoke runs.
     */
    public BasicTextFieldLambda3(Object value, Function1 onValueChange, Modifier modifier, boolean enabled, boolean readOnly, TextStyle textStyle, KeyboardOptions keyboardOptions, KeyboardActions keyboardActions, boolean singleLine, int maxLines, VisualTransformation visualTransformation, Function1 onTextLayout, MutableInteractionSource interactionSource, Brush cursorBrush, Function3 decorationBox, int flags1, int flags2, int flags3, int kind) {
        this.kind = kind;
        this.value = value;
        this.onValueChange = onValueChange;
        this.modifier = modifier;
        this.enabled = enabled;
        this.readOnly = readOnly;
        this.textStyle = textStyle;
        this.keyboardOptions = keyboardOptions;
        this.keyboardActions = keyboardActions;
        this.singleLine = singleLine;
        this.maxLines = maxLines;
        this.visualTransformation = visualTransformation;
        this.onTextLayout = onTextLayout;
        this.interactionSource = interactionSource;
        this.cursorBrush = cursorBrush;
        this.decorationBox = decorationBox;
        this.flags1 = flags1;
        this.flags2 = flags2;
        this.flags3 = flags3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Object value = this.value;
                Composer $composer = (Composer) obj;
                // The second argument must be a boxed Integer; it is unboxed here, so a null would
                // throw NullPointerException.
                int $changed = ((Integer) obj2).intValue();
                return BasicTextFieldKt.r((TextFieldValue) value, this.onValueChange, this.modifier, this.enabled, this.readOnly, this.textStyle, this.keyboardOptions, this.keyboardActions, this.singleLine, this.maxLines, this.visualTransformation, this.onTextLayout, this.interactionSource, this.cursorBrush, this.decorationBox, this.flags1, this.flags2, this.flags3, $composer, $changed);
            // Any kind other than 0 takes this branch, including negative values.
            default:
                Object value2 = this.value;
                Composer $composer2 = (Composer) obj;
                int $changed2 = ((Integer) obj2).intValue();
                return BasicTextFieldKt.t((String) value2, this.onValueChange, this.modifier, this.enabled, this.readOnly, this.textStyle, this.keyboardOptions, this.keyboardActions, this.singleLine, this.maxLines, this.visualTransformation, this.onTextLayout, this.interactionSource, this.cursorBrush, this.decorationBox, this.flags1, this.flags2, this.flags3, $composer2, $changed2);
        }
    }
}
