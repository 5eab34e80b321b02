/*
 * Turns a long argument into a gesture-injection value. It forwards start, end, factor and that
 * long to one of four letter-named static helpers, and the kind picks which one.
 */
package unnamed;

import androidx.compose.ui.test.MouseInjectionScopeKt;
import androidx.compose.ui.test.TouchInjectionScopeKt;

import kotlin.jvm.functions.Function1;

public final class GestureInjectionAdapter implements Function1 {
    public final int kind;
    public final float factor;
    public final long start;
    public final long end;

    /**
     * Parameters arrive as kind, start, factor, end, but every helper receives start, end, factor,
     * then the argument.
     */
    public GestureInjectionAdapter(int kind, long start, float factor, long end) {
        this.kind = kind;
        this.start = start;
        this.end = end;
        this.factor = factor;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // The argument must be a Long: null throws NullPointerException and any other type throws
        // ClassCastException, both before a helper runs.
        long fromLong = ((Long) obj).longValue();
        switch (i) {
            case 0:
                return MouseInjectionScopeKt.a(this.start, this.end, this.factor, fromLong);
            case 1:
                return TouchInjectionScopeKt.a(this.start, this.end, this.factor, fromLong);
            case 2:
                return TouchInjectionScopeKt.c(this.start, this.end, this.factor, fromLong);
            default:
                return TouchInjectionScopeKt.b(this.start, this.end, this.factor, fromLong);
        }
    }
}
