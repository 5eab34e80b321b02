/*
 * Wraps an account-screen action as a no-argument Kotlin function. The constructor used fixes
 * kind, and invoke forwards the four stored values to createAccount or performLogin.
 */
package quabevio.melvovio.account.views;

import android.content.Context;

import quabevio.melvovio.account.viewmodels.IAccountViewModel;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AccountActionRunner implements Function0 {
    public final int kind;
    public final IAccountViewModel viewModel;
    public final Function0 callback;
    /**
     * Typed as the common Function so it can hold the Function1 of the creation path or the
     * Function0 of the login path; invoke casts it back according to kind.
     */
    public final Function action;
    public final Context context;

    /**
     * Login form, kind 1; the action and callback parameters come in the opposite order from the
     * other constructor.
     */
    public AccountActionRunner(IAccountViewModel viewModel, Function0 callback, Function0 action, Context context) {
        this.kind = 1;
        this.viewModel = viewModel;
        this.callback = callback;
        this.action = action;
        this.context = context;
    }

    /**
     * Creation form, kind 0, taking a one-argument action.
     */
    public AccountActionRunner(IAccountViewModel viewModel, Function1 action, Function0 callback, Context context) {
        this.kind = 0;
        this.viewModel = viewModel;
        this.action = action;
        this.callback = callback;
        this.context = context;
    }

    // Runs account creation (kind 0) or login (otherwise).
    @Override
    public final Object invoke() {
        int kind = this.kind;
        Function0 callback = this.callback;
        IAccountViewModel viewModel = this.viewModel;
        Context context = this.context;
        Function action = this.action;
        switch (kind) {
            case 0:
                return AccountCreationScreenKt$AccountCreationScreen$1$1$6.createAccount(viewModel, (Function1) action, callback, context);
            default:
                return LoginScreenKt$AccountLoginScreen$1$1$6.performLogin(viewModel, callback, (Function0) action, context);
        }
    }
}
