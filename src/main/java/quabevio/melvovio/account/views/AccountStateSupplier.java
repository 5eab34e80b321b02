/*
 * Wraps one of four no-argument handlers, each given only the stored MutableState, as a Kotlin
 * Function0. Kinds 0, 1 and 2 pick fixed handlers, and any other value picks
 * onTogglePasswordShown.
 */
package quabevio.melvovio.account.views;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class AccountStateSupplier implements Function0 {
    public final int kind;
    public final MutableState state;

    public AccountStateSupplier(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    // Dispatches to the screen callback selected by kind.
    @Override
    public final Object invoke() {
        int kind = this.kind;
        MutableState state = this.state;
        switch (kind) {
            case 0:
                return AccountCreationScreenKt$AccountCreationScreen$1$1$2$5.togglePasswordVisibility(state);
            case 1:
                return LoginScreenKt$AccountLoginScreen$1.showForgotPasswordDialog(state);
            case 2:
                return LoginScreenKt$AccountLoginScreen$1.hideForgotPasswordDialog(state);
            default:
                return LoginScreenKt$AccountLoginScreen$1$1$2$3.onTogglePasswordShown(state);
        }
    }
}
