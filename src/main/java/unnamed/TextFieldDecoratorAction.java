/*
 * Turns one of twelve actions on a TextFieldDecoratorModifierNode into a no-argument function;
 * lambdaId chooses the static helper and invoke passes it the captured node.
 */
package unnamed;

import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode;

import kotlin.jvm.functions.Function0;

public final class TextFieldDecoratorAction implements Function0 {
    // selects which node action invoke runs
    public final int lambdaId;
    public final TextFieldDecoratorModifierNode node;

    public TextFieldDecoratorAction(TextFieldDecoratorModifierNode textFieldDecoratorModifierNode, int lambdaId) {
        this.lambdaId = lambdaId;
        this.node = textFieldDecoratorModifierNode;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Holds the boolean from helpers whose result must be boxed before it is returned as an
        // Object.
        boolean z;
        switch (this.lambdaId) {
            case 0:
                // Cases 0, 3, 4, 5, 6 and 7 return the helper's result directly with no boxing.
                return TextFieldDecoratorModifierNode.u(this.node);
            case 1:
                z = TextFieldDecoratorModifierNode.A(this.node);
                // Cases 1, 2, 8, 9, 10 and the default break out so their boolean reaches the
                // boxing step below.
                break;
            case 2:
                z = TextFieldDecoratorModifierNode.n(this.node);
                break;
            case 3:
                return TextFieldDecoratorModifierNode.a(this.node);
            case 4:
                return TextFieldDecoratorModifierNode.q(this.node);
            case 5:
                return TextFieldDecoratorModifierNode.x(this.node);
            case 6:
                return TextFieldDecoratorModifierNode.e(this.node);
            case 7:
                return TextFieldDecoratorModifierNode.c(this.node);
            case 8:
                z = TextFieldDecoratorModifierNode.y(this.node);
                break;
            case 9:
                z = TextFieldDecoratorModifierNode.m(this.node);
                break;
            case 10:
                z = TextFieldDecoratorModifierNode.o(this.node);
                break;
            default:
                // Ids 11 and above, or negative, reach g.
                z = TextFieldDecoratorModifierNode.g(this.node);
                break;
        }
        return Boolean.valueOf(z);
    }
}
