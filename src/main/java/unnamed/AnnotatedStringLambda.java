/*
 * Binds a LocaleList so that it can be passed as a three-argument function. The variant chosen at
 * construction picks which of four AnnotatedStringKt members receives the LocaleList and the three
 * arguments.
 */
package unnamed;

import androidx.compose.ui.text.AnnotatedStringKt;
import androidx.compose.ui.text.intl.LocaleList;

import kotlin.jvm.functions.Function3;

public final class AnnotatedStringLambda implements Function3 {
    public final int variant;
    public final LocaleList localeList;

    public AnnotatedStringLambda(int i, LocaleList localeList) {
        this.variant = i;
        this.localeList = localeList;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The arguments are cast to String, Integer and Integer. A wrong type throws
        // ClassCastException, and a null Integer throws NullPointerException when it is unboxed.
        // Any variant other than 0, 1 or 2 goes to b.
        switch (this.variant) {
            case 0:
                return AnnotatedStringKt.e(this.localeList, (String) obj, ((Integer) obj2).intValue(), ((Integer) obj3).intValue());
            case 1:
                return AnnotatedStringKt.a(this.localeList, (String) obj, ((Integer) obj2).intValue(), ((Integer) obj3).intValue());
            case 2:
                return AnnotatedStringKt.d(this.localeList, (String) obj, ((Integer) obj2).intValue(), ((Integer) obj3).intValue());
            default:
                return AnnotatedStringKt.b(this.localeList, (String) obj, ((Integer) obj2).intValue(), ((Integer) obj3).intValue());
        }
    }
}
