package unnamed;

import com.google.firebase.inject.Provider;

import java.util.Collections;
import java.util.Set;

public final class EmptySetProvider implements Provider {
    /**
     * Returns the shared immutable empty set on every call; callers cannot add to it.
     */
    @Override // com.google.firebase.inject.Provider
    public final Object get() {
        Set set = Collections.EMPTY_SET;
        return set;
    }
}
