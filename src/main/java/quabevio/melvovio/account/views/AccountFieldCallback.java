/*
 * Adapts text-field callbacks to one-argument Kotlin functions; the stored text and target, plus
 * the argument of each call, are cast to the types the chosen handler takes.
 */
package quabevio.melvovio.account.views;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.text.AnnotatedString;

import kotlin.jvm.functions.Function1;

public final class AccountFieldCallback implements Function1 {
    public final int kind;
    public final CharSequence text;
    public final Object target;

    /**
     * For kinds 0 and 1, text must be a String, target a MutableState and the argument a
     * FocusState; for any other kind, text is an AnnotatedString, target a Context and the
     * argument an Integer. Wrong types fail with ClassCastException on invoke.
     */
    public AccountFieldCallback(CharSequence text, Object target, int kind) {
        this.kind = kind;
        this.text = text;
        this.target = target;
    }

    // Dispatches to the screen callback selected by kind.
    @Override
    public final Object invoke(Object argument) {
        int kind = this.kind;
        Object target = this.target;
        CharSequence text = this.text;
        switch (kind) {
            case 0:
                return AccountCreationScreenKt$AccountCreationScreen$1.onEmailFocusChanged((String) text, (MutableState) target, (FocusState) argument);
            case 1:
                return LoginScreenKt$AccountLoginScreen$1.onLoginFieldFocusChanged((String) text, (MutableState) target, (FocusState) argument);
            default:
                return AccountCreationScreenKt$NewsletterBox$1.onNewsletterTextClicked((AnnotatedString) text, (Context) target, (Integer) argument);
        }
    }
}
