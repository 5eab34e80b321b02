/*
 * Adapts a text field semantics node into a one-argument Kotlin function. The kind fixed at
 * construction selects which static node method handles the argument.
 */
package unnamed;

import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode;
import androidx.compose.ui.text.AnnotatedString;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TextFieldSemanticsFunction implements Function1 {
    public final int kind;
    public final CoreTextFieldSemanticsModifierNode node;

    public TextFieldSemanticsFunction(CoreTextFieldSemanticsModifierNode node, int classId) {
        this.kind = classId;
        this.node = node;
    }

    @Override
    public final Object invoke(Object argument) {
        boolean z;
        // Kind 1 expects a List; kind 0 and any other kind expect an AnnotatedString. The boolean
        // answer is boxed for the Function1 interface.
        switch (this.kind) {
            case 0:
                z = CoreTextFieldSemanticsModifierNode.h(this.node, (AnnotatedString) argument);
                break;
            case 1:
                z = CoreTextFieldSemanticsModifierNode.j(this.node, (List) argument);
                break;
            default:
                z = CoreTextFieldSemanticsModifierNode.b(this.node, (AnnotatedString) argument);
                break;
        }
        return Boolean.valueOf(z);
    }
}
