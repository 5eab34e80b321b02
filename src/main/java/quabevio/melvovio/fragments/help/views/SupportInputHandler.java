/*
 * Adapts text and keyboard events from the support screens to a one-argument Function1. Selectors
 * 0 to 3 treat state as a MutableState and input as a String, writing into the command input or
 * one of three email support text fields. Any other selector treats state as a Function0 and input
 * as a KeyboardActionScope.
 */
package quabevio.melvovio.fragments.help.views;

import androidx.compose.foundation.text.KeyboardActionScope;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Runs the support screen input lambda picked by selector
public final class SupportInputHandler implements Function1 {
    public final int selector;
    public final Object state;

    public SupportInputHandler(Object state, int selector) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final Object invoke(Object input) {
        int selector = this.selector;
        Object state = this.state;
        // state and input are cast according to the selector. An instance built for text input
        // must therefore be called with a String, since passing a KeyboardActionScope would throw
        // a ClassCastException.
        switch (selector) {
            case 0:
                return ComposableSingletons$SupportCommandsScreenKt$2.updateInputText((MutableState) state, (String) input);
            case 1:
                return EmailSupportScreenKt$EmailSupportScreen$3.setDoingThisText((MutableState) state, (String) input);
            case 2:
                return EmailSupportScreenKt$EmailSupportScreen$3.setThisHappenedText((MutableState) state, (String) input);
            case 3:
                return EmailSupportScreenKt$EmailSupportScreen$3.setExpectedText((MutableState) state, (String) input);
            default:
                return ComposableSingletons$SupportCommandsScreenKt$2.runOnKeyboardAction((Function0) state, (KeyboardActionScope) input);
        }
    }
}
