/*
 * Tests an android.util.Pair against a SplitPairRule by handing both to EmbeddingAdapter, with
 * mode choosing the function: 0 uses f, any other value uses e.
 */
package unnamed;

import android.util.Pair;

import androidx.window.embedding.EmbeddingAdapter;
import androidx.window.embedding.SplitPairRule;
import androidx.window.reflection.Predicate2;

public final class SplitPairPredicate implements Predicate2 {
    public final int mode;
    public final SplitPairRule rule;

    public SplitPairPredicate(SplitPairRule rule, int mode) {
        this.mode = mode;
        this.rule = rule;
    }

    @Override // androidx.window.reflection.Predicate2
    public final boolean test(Object obj) {
        boolean e;
        int i = this.mode;
        SplitPairRule rule = this.rule;
        // A non-Pair argument throws ClassCastException; the boolean is returned unchanged.
        Pair pair = (Pair) obj;
        switch (i) {
            case 0:
                e = EmbeddingAdapter.f(rule, pair);
                break;
            default:
                e = EmbeddingAdapter.e(rule, pair);
                break;
        }
        return e;
    }
}
