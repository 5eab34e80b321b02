/*
 * Adapts a SemanticsMatcher into a Function1. kind, fixed at construction, picks which function
 * receives the matcher and the argument, and that function's result is returned as is.
 */
package unnamed;

import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.test.FiltersKt;
import androidx.compose.ui.test.SemanticsMatcher;
import androidx.compose.ui.test.SemanticsSelectorKt;

import kotlin.jvm.functions.Function1;

public final class SemanticsFunction implements Function1 {
    public final int kind;
    public final SemanticsMatcher matcher;

    public SemanticsFunction(SemanticsMatcher semanticsMatcher, int i) {
        this.kind = i;
        this.matcher = semanticsMatcher;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        SemanticsMatcher semanticsMatcher = this.matcher;
        // Kinds 0 to 5 cast the argument to SemanticsNode, while 6 and every other value cast it
        // to Iterable, so a mismatched argument throws ClassCastException. Kind 5 goes through
        // SemanticsMatcher.c instead of FiltersKt.
        switch (i) {
            case 0:
                return FiltersKt.b(semanticsMatcher, (SemanticsNode) obj);
            case 1:
                return FiltersKt.k(semanticsMatcher, (SemanticsNode) obj);
            case 2:
                return FiltersKt.d(semanticsMatcher, (SemanticsNode) obj);
            case 3:
                return FiltersKt.l(semanticsMatcher, (SemanticsNode) obj);
            case 4:
                return FiltersKt.a(semanticsMatcher, (SemanticsNode) obj);
            case 5:
                return SemanticsMatcher.c(semanticsMatcher, (SemanticsNode) obj);
            case 6:
                return SemanticsSelectorKt.b(semanticsMatcher, (Iterable) obj);
            default:
                return SemanticsSelectorKt.c(semanticsMatcher, (Iterable) obj);
        }
    }
}
