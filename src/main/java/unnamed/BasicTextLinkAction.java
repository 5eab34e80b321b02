/*
 * Adapts one of three boolean-returning calls on a TextLinkScope to a no-argument function, picked
 * by the selector fixed at construction; the result is returned boxed.
 */
package unnamed;

import androidx.compose.foundation.text.BasicTextKt;
import androidx.compose.foundation.text.TextLinkScope;

import kotlin.jvm.functions.Function0;

public final class BasicTextLinkAction implements Function0 {
    public final int selector;
    public final TextLinkScope scope;

    public BasicTextLinkAction(TextLinkScope scope, int selector) {
        this.selector = selector;
        this.scope = scope;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        TextLinkScope scope = this.scope;
        boolean result;
        // Selectors 0 and 1 pick the two BasicTextKt calls; every other value falls through to the
        // TextLinkScope one.
        switch (selector) {
            case 0:
                result = BasicTextKt.m(scope);
                break;
            case 1:
                result = BasicTextKt.n(scope);
                break;
            default:
                result = TextLinkScope.m(scope);
                break;
        }
        return result;
    }
}
