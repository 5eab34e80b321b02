/*
 * A Kotlin Function1 predicate over Compose semantics nodes. It carries a text and an ignoreCase
 * flag and hands both, with the node, to one FiltersKt function chosen by kind: i for 0, n for 1,
 * f for 2, and m for any other kind.
 */
package unnamed;

import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.test.FiltersKt;

import kotlin.jvm.functions.Function1;

public final class SemanticsNodeFilter implements Function1 {
    public final int kind;
    public final String text;
    public final boolean ignoreCase;

    public SemanticsNodeFilter(int kind, String text, boolean ignoreCase) {
        this.kind = kind;
        this.text = text;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public final Object invoke(Object p) {
        boolean result;
        switch (kind) {
            case 0:
                boolean caseInsensitive = this.ignoreCase;
                SemanticsNode node = (SemanticsNode) p;

                result = FiltersKt.i(text, caseInsensitive, node);
                break;
            case 1:
                boolean ignoreCase2 = this.ignoreCase;
                SemanticsNode node2 = (SemanticsNode) p;

                result = FiltersKt.n(text, ignoreCase2, node2);
                break;
            case 2:
                boolean caseInsensitive2 = this.ignoreCase;
                SemanticsNode node3 = (SemanticsNode) p;

                result = FiltersKt.f(text, caseInsensitive2, node3);
                break;
            default:
                boolean ignoreCase3 = this.ignoreCase;
                SemanticsNode node4 = (SemanticsNode) p;

                result = FiltersKt.m(text, ignoreCase3, node4);
                break;
        }
        // The boolean comes back boxed as a Boolean. An argument that is not a SemanticsNode
        // raises ClassCastException at the cast.
        return result;
    }
}
