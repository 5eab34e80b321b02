/*
 * Zero-argument function that calls one of two static TextFieldDecoratorModifierNode helpers with
 * its stored node and index. Kind 0 selects k; any other value selects d.
 */
package unnamed;

import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode;

import kotlin.jvm.functions.Function0;

public final class TextFieldDecoratorThunk implements Function0 {
    public final int kind;
    public final TextFieldDecoratorModifierNode node;
    public final int index;

    /**
     * The constructor takes node, then index, then kind. Swapping the two ints would change which
     * helper runs and which index it receives.
     */
    public TextFieldDecoratorThunk(TextFieldDecoratorModifierNode textFieldDecoratorModifierNode, int n, int n2) {
        this.kind = n2;
        this.node = textFieldDecoratorModifierNode;
        this.index = n;
    }

    @Override
    public final Object invoke() {
        int n = this.kind;
        TextFieldDecoratorModifierNode textFieldDecoratorModifierNode = this.node;
        int n2 = this.index;
        switch (n) {
            default: {
                return TextFieldDecoratorModifierNode.d(textFieldDecoratorModifierNode, n2);
            }
            case 0: 
        }
        return TextFieldDecoratorModifierNode.k(textFieldDecoratorModifierNode, n2);
    }
}
