/*
 * Receives a selected color and passes it, together with the held MutableState, to one of three
 * color-selection lambdas chosen by kind.
 */
package quabevio.melvovio.settings.views.colorSettings;

import androidx.compose.runtime.MutableState;

import com.github.skydoves.colorpicker.compose.ColorEnvelope;

import kotlin.jvm.functions.Function1;

import unnamed.ColorValue;

public final class ColorSelectionLambda implements Function1 {
    public final MutableState state;
    public final int kind;

    public ColorSelectionLambda(MutableState state, int kind) {
        super();
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object colorValue) {
        int kind = this.kind;
        MutableState state = this.state;

        // Kind 0 expects a ColorEnvelope from the picker. Kind 1 and every other kind expect a
        // ColorValue and reach ColorSelection$2$1$1 and $2$1$2 respectively. A mismatched argument
        // throws ClassCastException.
        if (kind == 0) {
            return ColorSelectionKt$ColorPickerDialog$1.invoke$lambda$0(state, (ColorEnvelope)colorValue);
        } else if (kind != 1) {
            return ColorSelectionKt$ColorSelection$2$1$2.invoke$lambda$0(state, (ColorValue)colorValue);
        }

        return ColorSelectionKt$ColorSelection$2$1$1.invoke$lambda$0(state, (ColorValue)colorValue);
    }
}
