/*
 * Forwards one argument plus the captured TextAnnotatedStringNode to one of three static methods
 * on that node class, boxing the boolean each returns. Kind 0 expects a List, kind 1 an
 * AnnotatedString, and any other kind a Boolean that is unboxed, so a null there throws
 * NullPointerException.
 */
package unnamed;

import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode;
import androidx.compose.ui.text.AnnotatedString;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class TextAnnotatedStringNodeLambda implements Function1 {
    public final int kind;
    public final TextAnnotatedStringNode node;

    public TextAnnotatedStringNodeLambda(TextAnnotatedStringNode node, int i) {
        this.kind = i;
        this.node = node;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(TextAnnotatedStringNode.a(this.node, (List) obj));
            case 1:
                return Boolean.valueOf(TextAnnotatedStringNode.e(this.node, (AnnotatedString) obj));
            default:
                return Boolean.valueOf(TextAnnotatedStringNode.c(this.node, ((Boolean) obj).booleanValue()));
        }
    }
}
