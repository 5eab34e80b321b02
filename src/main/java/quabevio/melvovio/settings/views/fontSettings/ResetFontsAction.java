/*
 * Binds a MutableState and a Function1 callback into a Function0 for resetting fonts. Invoke
 * passes both, in the order state then callback, to one of two ResetFonts helpers picked by kind.
 */
package quabevio.melvovio.settings.views.fontSettings;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ResetFontsAction implements Function0 {
    public final Function1 callback;
    public final MutableState state;

    public ResetFontsAction(MutableState mutableState, Function1 function1, int kind) {
        this.kind = kind;
        this.state = mutableState;
        this.callback = function1;
    }

    @Override
    public final Object invoke() {
        // Kind 0 calls the ResetFonts$3 helper. Any other kind, including negative values, calls
        // the ResetFonts$4 helper.
        switch (this.kind) {
            case 0:
                return FontSettingsKt$ResetFonts$3.ResetFonts$lambda$50$lambda$49$lambda$48$lambda$47(this.state, this.callback);
            default:
                return FontSettingsKt$ResetFonts$4.ResetFonts$lambda$50$lambda$49$lambda$6$lambda$5(this.state, this.callback);
        }
    }

    // Selects which lambda body invoke runs.
    public final int kind;
}
