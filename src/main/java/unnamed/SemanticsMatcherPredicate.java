/*
 * Combines two SemanticsMatcher values into a Function1 predicate on a SemanticsNode that returns
 * a boxed Boolean. Kind 0 delegates to SemanticsMatcher.b and every other kind to
 * SemanticsMatcher.a, each given both matchers and the node.
 */
package unnamed;

import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.test.SemanticsMatcher;

import kotlin.jvm.functions.Function1;

public final class SemanticsMatcherPredicate implements Function1 {
    public final int kind;
    public final SemanticsMatcher first;
    public final SemanticsMatcher second;

    public SemanticsMatcherPredicate(SemanticsMatcher semanticsMatcher, SemanticsMatcher semanticsMatcher2, int i) {
        this.kind = i;
        this.first = semanticsMatcher;
        this.second = semanticsMatcher2;
    }
    @Override
    public final Object invoke(Object obj) {
        // The inner switch folds the kind into 0 or 1, so any nonzero kind behaves like 1.
        switch (switch (this.kind) {
            case 0:
                yield 0;
            default:
                yield 1;
        }) {
            case 0:
                return Boolean.valueOf(SemanticsMatcher.b(this.first, this.second, (SemanticsNode) obj));
            default:
                return Boolean.valueOf(SemanticsMatcher.a(this.first, this.second, (SemanticsNode) obj));
        }
    }
}
