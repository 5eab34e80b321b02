/*
 * Wraps a dialog and a kind so that invoking this no-argument Kotlin function calls a static
 * member of the dialog class and returns its result.
 */
package unnamed;

import androidx.activity.ComponentDialog;

import kotlin.jvm.functions.Function0;

/** Calls one of the dialog's callbacks, chosen by {@code kind}. */
public final class DialogSupplier implements Function0 {
    public final int kind;
    public final ComponentDialog dialog;

    public DialogSupplier(ComponentDialog componentDialog, int i) {
        this.kind = i;
        this.dialog = componentDialog;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        ComponentDialog componentDialog = this.dialog;
        // Kind 0 selects the first call; every other value selects the second.
        switch (i) {
            case 0:
                return ComponentDialog.a(componentDialog);
            default:
                return ComponentDialog.c(componentDialog);
        }
    }
}
