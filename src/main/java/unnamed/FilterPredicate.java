package unnamed;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

/**
 * Variants 0 and 1 combine predicate with the Predicate held in other. Every other variant treats
 * other as a Class.
 */
public final class FilterPredicate implements Predicate {
    public final int variant;
    public final Predicate predicate;
    public final Object other;

    public FilterPredicate(Predicate predicate, Predicate predicate2, int i) {
        this.variant = i;
        this.predicate = predicate;
        this.other = predicate2;
    }

    public FilterPredicate(Class cls, Predicate predicate) {
        this.variant = 2;
        this.other = cls;
        this.predicate = predicate;
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        switch (this.variant) {
            case 0:
                return Predicate.d(this.predicate, (Predicate) this.other, obj);
            case 1:
                return Predicate.b(this.predicate, (Predicate) this.other, obj);
            default:
                // Reached for every variant except 0 and 1. The three-argument constructor with 2
                // or more therefore fails here when casting other to Class.
                // IntentSanitizer's typed extra check: the value must be of the class and pass the predicate.
                return ((Class) this.other).isInstance(obj) && this.predicate.test(((Class) this.other).cast(obj));
        }
    }
}
