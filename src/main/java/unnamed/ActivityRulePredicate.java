/*
 * Adapts an ActivityRule into a Predicate2 that is true when any of the rule's filters matches the
 * tested object, which is treated as an Activity or an Intent depending on the constructor's
 * integer.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.window.embedding.ActivityRule;
import androidx.window.embedding.EmbeddingAdapter;
import androidx.window.reflection.Predicate2;

final public class ActivityRulePredicate implements Predicate2 {
    /**
     * A value of 0 casts test's argument to Activity and uses matchesActivity; any other value
     * casts it to Intent, so passing the other type throws ClassCastException.
     */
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
                // The rule matches when one of its filters matches the activity.
                for (androidx.window.embedding.ActivityFilter filter : this.rule.getFilters()) {
                    if (filter.matchesActivity((Activity) objectObj)) {
                        return true;
                    }
                }
                return false;
            default:
                for (androidx.window.embedding.ActivityFilter filter : this.rule.getFilters()) {
                    if (filter.matchesIntent((Intent) objectObj)) {
                        return true;
                    }
                }
                return false;
        }
    }
}
