package unnamed;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.common.base.Predicate;

/**
 * Guava predicate passing its input, cast to String, to HttpDataSource.a. A non-String input
 * throws ClassCastException.
 */
public final class ContentTypePredicate implements Predicate {
    @Override
    public final boolean apply(Object obj) {
        return HttpDataSource.a((String) obj);
    }
}
