/*
 * Wraps a boolean and a text field decorator node as a one-argument function. The AnnotatedString
 * it receives is passed along with both to one of three static TextFieldDecoratorModifierNode
 * calls chosen by kind: 0 and 1 each name one, and any other value selects the third.
 */
package unnamed;

import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode;
import androidx.compose.ui.text.AnnotatedString;

import kotlin.jvm.functions.Function1;

public final class TextFieldCallback implements Function1 {
    public final int kind;

    public final boolean enabled;
    public final TextFieldDecoratorModifierNode node;


    public TextFieldCallback(final boolean enabled,
            final TextFieldDecoratorModifierNode decoratorSource, final int kind){
        this.kind = kind;
        this.enabled = enabled;
        this.node=decoratorSource;
    }


    @Override
    public final Object invoke(final Object p1){
        // A null argument passes the AnnotatedString cast and is forwarded as null.
        switch (this.kind){
            case 0:
                return TextFieldDecoratorModifierNode.i(this.enabled, this.node,
                        (AnnotatedString) p1);
            case 1:
                return TextFieldDecoratorModifierNode.f(this.enabled, this.node,
                        (AnnotatedString) p1);
            default:
                return TextFieldDecoratorModifierNode.b(this.enabled, this.node,
                        (AnnotatedString) p1);

        }
    }
}
