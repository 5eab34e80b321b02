/*
 * Predicate over semantics nodes that checks a node against a captured property key, using one of
 * two SemanticsMatcher.Companion functions selected by the variant number given to the
 * constructor.
 */
package unnamed;

import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.test.SemanticsMatcher;

import kotlin.jvm.functions.Function1;

public final class SemanticsMatcherPredicate2 implements Function1 {
    public final SemanticsPropertyKey key;
    public final int variant;

    public SemanticsMatcherPredicate2(SemanticsPropertyKey semanticsPropertyKey, int i) {
        this.variant = i;
        this.key = semanticsPropertyKey;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        boolean matches;
        switch (this.variant) {
            case 0:
                matches = ((SemanticsMatcher.Companion) null).c(this.key, (SemanticsNode) obj);
                break;
            // Any variant but 0 uses the second check.
            default:
                matches = ((SemanticsMatcher.Companion) null).b(this.key, (SemanticsNode) obj);
                break;
        }
        // The primitive result is boxed because Function1 returns Object.
        return Boolean.valueOf(matches);
    }
}
