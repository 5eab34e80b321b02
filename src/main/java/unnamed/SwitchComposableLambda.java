/*
 * Stores an int, a boolean, a callback and flags for one of three Compose restart calls and
 * replays them on invoke with the received Composer and Integer. No kind parameter exists; the
 * argument order of the constructor used sets it. (int, boolean, ...) gives kind 2 and the font
 * size selection call, (boolean, int, ...) gives kind 0 and the account buttons call, and
 * (boolean, Function0, int, ...) gives kind 1 and the back handler helper.
 */
package unnamed;

import androidx.activity.compose.BackHandlerKt;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.AccountButtonsKt;
import quabevio.melvovio.settings.views.fontSettings.FontSizeSelectionKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SwitchComposableLambda implements Function2 {
    public final int kind;
    public final int number;
    public final boolean enabled;
    public final Function0 callback;
    public final int flags;

    public SwitchComposableLambda(int number, boolean enabled, Function0 callback, int flags) {
        this.kind = 2;
        this.number = number;
        this.enabled = enabled;
        this.callback = callback;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Object result;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // All three calls take the stored values in the same order, number, enabled, callback,
        // flags, whatever order the constructor received them in.
        switch (this.kind) {
            case 0:
                result = AccountButtonsKt.recomposeAccountButtons(this.number, this.enabled, this.callback, this.flags, composer, intValue);
                break;
            case 1:
                result = BackHandlerKt.c(this.number, this.enabled, this.callback, this.flags, composer, intValue);
                break;
            default:
                result = FontSizeSelectionKt.recomposeFontSizeSelection(this.number, this.enabled, this.callback, this.flags, composer, intValue);
                break;
        }
        return result;
    }

    public SwitchComposableLambda(boolean enabled, int number, Function0 callback, int flags) {
        this.kind = 0;
        this.enabled = enabled;
        this.number = number;
        this.callback = callback;
        this.flags = flags;
    }

    public SwitchComposableLambda(boolean enabled, Function0 callback, int number, int flags) {
        this.kind = 1;
        this.enabled = enabled;
        this.callback = callback;
        this.number = number;
        this.flags = flags;
    }
}
