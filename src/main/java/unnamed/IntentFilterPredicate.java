/*
 * Predicate that tests an object against a stored string, with mode choosing the test: mode 1 is
 * plain string equality, mode 2 passes a ComponentName to an IntentSanitizer.Builder helper, and
 * the other modes pass a Uri to one.
 */
package unnamed;

import android.content.ComponentName;
import android.net.Uri;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class IntentFilterPredicate implements Predicate {

    public final int mode;
    public final String value;

    public IntentFilterPredicate(String str, int i) {
        this.mode = i;
        this.value = str;
    }

    @Override
    public final boolean test(Object obj) {
        int i = this.mode;
        String str = this.value;
        switch (i) {
            case 0:
                return IntentSanitizer.Builder.g(str, (Uri) obj);
            case 1:
                // Throws NullPointerException when value is null; a null argument just yields
                // false.
                return str.equals((String) obj);
            case 2:
                return IntentSanitizer.Builder.c(str, (ComponentName) obj);
            case 3:
                return IntentSanitizer.Builder.n(str, (Uri) obj);
            case 4:
                return IntentSanitizer.Builder.d(str, (Uri) obj);
            default:
                return IntentSanitizer.Builder.h(str, (Uri) obj);
        }
    }
}
