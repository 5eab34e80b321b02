/*
 * Forwards one argument, together with a captured TextLinkScope and callback, to one of two
 * text-link helpers chosen by id.
 */
package unnamed;

import androidx.compose.foundation.text.BasicTextKt;
import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.text.TextLayoutResult;

import kotlin.jvm.functions.Function1;

public final class TextLinkLambda implements Function1 {
    public final int id;
    public final Function1 callback;
    public final TextLinkScope scope;

    public TextLinkLambda(TextLinkScope textLinkScope, Function1 function1, int i) {
        this.id = i;
        this.scope = textLinkScope;
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The expected argument type depends on id: a TextLayoutResult for 0 and a
        // DisposableEffectScope for every other value; a mismatch throws ClassCastException.
        switch (this.id) {
            case 0:
                return BasicTextKt.e(this.scope, this.callback, (TextLayoutResult) obj);
            default:
                return TextLinkScope.g(this.scope, this.callback, (DisposableEffectScope) obj);
        }
    }
}
