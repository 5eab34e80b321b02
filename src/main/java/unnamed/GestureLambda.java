/*
 * Wraps a call to one of five GestureScopeKt functions as a one-argument Kotlin function whose
 * argument is a TouchInjectionScope. The constructor stores n as steps, a duration and a selector;
 * invoke uses the selector to choose the function and passes steps, duration and the cast scope,
 * returning its result.
 */
package unnamed;

import androidx.compose.ui.test.GestureScopeKt;
import androidx.compose.ui.test.TouchInjectionScope;

import kotlin.jvm.functions.Function1;

public final class GestureLambda implements Function1 {
    public final int selector;
    public final int steps;
    public final long duration;

    /**
     * Parameter order is n, duration, selector, unlike the field order.
     */
    public GestureLambda(int n, long duration, int selector) {
        this.selector = selector;
        this.steps = n;
        this.duration = duration;
    }

    @Override
    public final Object invoke(Object touchInjectionScope) {
        // Selector 0 calls r, 1 p, 2 v and 3 e; any other value, such as 4 or -1, calls d. A
        // non-null argument that is not a TouchInjectionScope throws ClassCastException.
        switch (this.selector) {
            default: {
                long l = this.duration;
                return GestureScopeKt.d(this.steps, l, (TouchInjectionScope) touchInjectionScope);
            }
            case 3: {
                long l = this.duration;
                return GestureScopeKt.e(this.steps, l, (TouchInjectionScope) touchInjectionScope);

            }
            case 2: {
                long l = this.duration;
                return GestureScopeKt.v(this.steps, l, (TouchInjectionScope) touchInjectionScope);

            }
            case 1: {
                long l = this.duration;
                return GestureScopeKt.p(this.steps, l, (TouchInjectionScope) touchInjectionScope);

            }
            case 0: {
                long l = this.duration;
                return GestureScopeKt.r(this.steps, l, (TouchInjectionScope) touchInjectionScope);

            }

        }
    }
}
