/*
 * Adapts static checks on IntentSanitizer.Builder to the androidx Predicate interface; the kind
 * chosen at construction decides which check test runs and how the tested object is cast.
 */
package unnamed;

import android.content.ClipData;
import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class SanitizerPredicate
        implements Predicate {
    public final int kind;

    public SanitizerPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object object) {
        // Kinds 0 to 10 cast the object to the type their check takes (ComponentName, String, Uri
        // or ClipData), except kinds 1 and 10, which pass it uncast. An object of the wrong type
        // throws ClassCastException.
        switch (this.kind) {
            case 0: {
                return IntentSanitizer.Builder.j((ComponentName) object);
            }
            case 1: {
                return IntentSanitizer.Builder.i(object);
            }
            case 2: {
                return IntentSanitizer.Builder.p((String) object);
            }
            case 3: {
                return IntentSanitizer.Builder.l((Uri) object);
            }
            case 4: {
                return IntentSanitizer.Builder.b((String) object);
            }
            case 5: {
                return IntentSanitizer.Builder.k((String) object);
            }
            case 6: {
                return IntentSanitizer.Builder.f((String) object);
            }
            case 7: {
                return IntentSanitizer.Builder.a((ComponentName) object);
            }
            case 8: {
                return IntentSanitizer.Builder.m((Uri) object);
            }
            case 9: {
                return IntentSanitizer.Builder.q((ClipData) object);
            }
            case 10: {
                return IntentSanitizer.Builder.o(object);
            }
        }
        // Kinds outside 0 to 10 fall through to Predicate.e.
        return Predicate.e(object);
    }
}
