/*
 * Routes a one-argument Kotlin callback to one of twelve state handlers, chosen by kind. The
 * stored target and the call's argument are cast to that handler's parameter types.
 */
package quabevio.melvovio.account.views;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusState;

import quabevio.melvovio.account.viewmodels.IAccountViewModel;

import kotlin.jvm.functions.Function1;

public final class AccountStateCallback implements Function1 {
    public final int kind;
    public final Object target;

    /**
     * Kinds 0 through 10 need a MutableState target, and any other kind needs an
     * IAccountViewModel. A wrong type fails with ClassCastException only when invoke runs.
     */
    public AccountStateCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Dispatches to the screen callback selected by kind.
    @Override
    public final Object invoke(Object argument) {
        int kind = this.kind;
        Object target = this.target;
        // Arguments are Strings except for kind 2, which takes a FocusState, and the default,
        // which takes a Boolean; for example, kind 9 with "abc" calls setUsernameText(target,
        // "abc").
        switch (kind) {
            case 0:
                return AccountCreationScreenKt$AccountCreationScreen$1.onEmailChanged((MutableState) target, (String) argument);
            case 1:
                return AccountCreationScreenKt$AccountCreationScreen$1.onEmailTextChanged((MutableState) target, (String) argument);
            case 2:
                return AccountCreationScreenKt$AccountCreationScreen$1.onPasswordFocusChanged((MutableState) target, (FocusState) argument);
            case 3:
                return AccountCreationScreenKt$AccountCreationScreen$1.onPasswordInputChanged((MutableState) target, (String) argument);
            case 4:
                return AccountCreationScreenKt$AccountCreationScreen$1.onPasswordChanged((MutableState) target, (String) argument);
            case 5:
                return AccountCreationScreenKt$AccountCreationScreen$1.onFirstNameValueChanged((MutableState) target, (String) argument);
            case 6:
                return AccountCreationScreenKt$AccountCreationScreen$1.onFirstNameInputChanged((MutableState) target, (String) argument);
            case 7:
                return LoginScreenKt$AccountLoginScreen$1.setTextState((MutableState) target, (String) argument);
            case 8:
                return LoginScreenKt$AccountLoginScreen$1.setPasswordText((MutableState) target, (String) argument);
            case 9:
                return LoginScreenKt$AccountLoginScreen$1.setUsernameText((MutableState) target, (String) argument);
            case 10:
                return LoginScreenKt$AccountLoginScreen$1.setTextStateFromField((MutableState) target, (String) argument);
            default:
                return AccountCreationScreenKt$AccountCreationScreen$1.onLegalSwitchChanged((IAccountViewModel) target, (Boolean) argument);
        }
    }
}
