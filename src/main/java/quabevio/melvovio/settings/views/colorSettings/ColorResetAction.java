/*
 * Holds a MutableState and a Function1. When invoked, it passes both to one of three
 * color-settings lambdas chosen by kind and returns that lambda's result.
 */
package quabevio.melvovio.settings.views.colorSettings;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ColorResetAction implements Function0 {
    public final int kind;
    public final MutableState state;
    public final Function1 function;

    public ColorResetAction(MutableState state, Function1 function, int kind) {
        super();
        this.kind = kind;
        this.state = state;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        // Kind 0 reaches ColorPickerDialog, kind 1 reaches ResetColors$3, and any other value,
        // including negatives, reaches ResetColors$4.
        switch (this.kind) {
            case 0:
                return ColorSelectionKt$ColorPickerDialog$1.invoke$lambda$1(state, function);

            case 1:
                return ColorSettingsKt$ResetColors$3.invoke$lambda$1$lambda$0(state, function);
                
            default:
                return ColorSettingsKt$ResetColors$4.invoke$lambda$1$lambda$0(state, function);
                
        }
    }

    /**
     * This shorter constructor fixes kind at 0, so invoke always reaches the ColorPickerDialog
     * lambda.
     */
    public ColorResetAction(Function1 function, MutableState state) {
        this.kind = 0;
        this.function = function;
        this.state = state;
    }
}
