/*
 * Turns one of two password-related screen callbacks into a no-argument Kotlin function, chosen by
 * kind and fed the two stored objects.
 */
package quabevio.melvovio.account.views;

import android.content.Context;

import quabevio.melvovio.account.viewmodels.IAccountViewModel;

import kotlin.jvm.functions.Function0;

public final class AccountCallbackSupplier implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The objects must match kind: for 0, a view model and then a Context; for any other kind, two
     * Function0 values. A mismatch fails with ClassCastException only when invoke runs.
     */
    public AccountCallbackSupplier(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    // Dispatches to the screen callback selected by kind.
    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0:
                return LoginScreenKt$AccountLoginScreen$1.resetPasswordAction((IAccountViewModel) first, (Context) second);
            default:
                return LoginScreenKt$ForgotPasswordDialog$1.sendPasswordEmailAndDismiss((Function0) first, (Function0) second);
        }
    }
}
