package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.window.embedding.ActivityRule;
import androidx.window.embedding.EmbeddingAdapter;
import androidx.window.reflection.Predicate2;

/**
 * Tests an Activity when kind is 0 and an Intent for any other kind. Passing the other type throws
 * ClassCastException.
 */
final public class ActivityRulePredicate implements Predicate2 {
    public final int kind;
    public final ActivityRule rule;

    public ActivityRulePredicate(ActivityRule rule, int i) {
        this.kind = i;
        this.rule = rule;
    }

    @Override
    public final boolean test(Object objectObj) {
        switch (this.kind) {
            case 0:
                return EmbeddingAdapter.d(this.rule, (Activity) objectObj);
            default:
                return EmbeddingAdapter.b(this.rule, (Intent) objectObj);
        }
    }
}
