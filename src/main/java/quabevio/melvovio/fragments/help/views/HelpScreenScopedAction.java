/*
 * Captures two untyped values and a selector in a Function0, so a help screen can defer a
 * two-argument action. The selector, not the field types, decides what firstArg and secondArg must
 * hold.
 */
package quabevio.melvovio.fragments.help.views;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

// Runs the help screen lambda picked by selector with two captured values
public final class HelpScreenScopedAction implements Function0 {
    public final int selector;
    public final Object firstArg;
    public final Object secondArg;

    public HelpScreenScopedAction(Object firstArg, Object secondArg, int selector) {
        this.selector = selector;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final Object invoke() {
        // For selector 0 the pair must be a MutableState and a Function1; for any other value it
        // must be a Context and a CoroutineScope. A mismatch throws a ClassCastException when
        // invoke runs.
        switch (selector) {
            case 0:
                return AboutUsScreenKt$AboutUsScreen$2$1$1$3.openLicensesAndHide((MutableState) firstArg, (Function1) secondArg);
            default:
                return HelpMenuScreenKt$HelpMenuScreen$2$1$9.restartAppAfterTutorialReset((Context) firstArg, (CoroutineScope) secondArg);
        }
    }
}
