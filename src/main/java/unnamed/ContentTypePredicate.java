package unnamed;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.common.base.Predicate;

/**
 * Guava predicate passing its input, cast to String, to HttpDataSource.REJECT_PAYWALL_TYPES. A non-String input
 * throws ClassCastException.
 */
public final class ContentTypePredicate implements Predicate {
    @Override
    public final boolean apply(Object obj) {
        return HttpDataSource.REJECT_PAYWALL_TYPES.apply((String) obj);
    }
}
