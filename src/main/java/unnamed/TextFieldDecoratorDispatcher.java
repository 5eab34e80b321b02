/*
 * Function1 bound to one TextFieldDecoratorModifierNode. On invoke it passes the node and the cast
 * argument to one of eight static methods chosen by switching_field, and it returns whatever that
 * method returns.
 */
package unnamed;

import androidx.compose.foundation.text.KeyCommand;
import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode;
import androidx.compose.ui.draganddrop.DragAndDropEvent;
import androidx.compose.ui.geometry.Offset;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TextFieldDecoratorDispatcher implements Function1 {
    public final int switching_field;
    public final TextFieldDecoratorModifierNode node;

    public TextFieldDecoratorDispatcher(TextFieldDecoratorModifierNode textFieldDecoratorModifierNode, int i) {
        // The kind fixes the argument type invoke expects: 0 a Boolean; 1, 2, 4 and 5 a
        // DragAndDropEvent; 3 an Offset; 6 a KeyCommand; anything else a List.
        this.switching_field = i;
        this.node = textFieldDecoratorModifierNode;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                // A null argument here throws NullPointerException when it is unboxed.
                return TextFieldDecoratorModifierNode.z(this.node, ((Boolean) obj).booleanValue());
            case 1:
                return TextFieldDecoratorModifierNode.s(this.node, (DragAndDropEvent) obj);
            case 2:
                return TextFieldDecoratorModifierNode.j(this.node, (DragAndDropEvent) obj);
            case 3:
                return TextFieldDecoratorModifierNode.p(this.node, (Offset) obj);
            case 4:
                return TextFieldDecoratorModifierNode.t(this.node, (DragAndDropEvent) obj);
            case 5:
                return TextFieldDecoratorModifierNode.v(this.node, (DragAndDropEvent) obj);
            case 6:
                // Only case 6 takes a KeyCommand, so a mismatched kind shows up as a
                // ClassCastException on invoke.
                return TextFieldDecoratorModifierNode.l(this.node, (KeyCommand) obj);
            default:
                return TextFieldDecoratorModifierNode.h(this.node, (List) obj);
        }
    }
}
