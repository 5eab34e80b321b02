/*
 * A predicate over a split placeholder rule, whose test checks either an Activity or an Intent
 * against the rule. Kind 0 casts the argument to Activity and any other kind casts it to Intent,
 * so an argument of the wrong type throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.window.embedding.EmbeddingAdapter;
import androidx.window.embedding.SplitPlaceholderRule;
import androidx.window.reflection.Predicate2;

public final class SplitRuleMatcher implements Predicate2 {
    public final SplitPlaceholderRule rule;
    public final int matchKind;

    public SplitRuleMatcher(SplitPlaceholderRule splitPlaceholderRule, int i) {
        this.matchKind = i;
        this.rule = splitPlaceholderRule;
    }

    @Override // androidx.window.reflection.Predicate2
    public final boolean test(Object obj) {
        switch (this.matchKind) {
            case 0:
                return EmbeddingAdapter.a(this.rule, (Activity) obj);
            default:
                return EmbeddingAdapter.h(this.rule, (Intent) obj);
        }
    }
}
