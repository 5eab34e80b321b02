/*
 * Wraps one of two deferred calls as a no-argument function, chosen by the constructor that built
 * it. invoke casts the stored source and clock back to the types that constructor took, then
 * passes them on with the start and end times.
 */
package unnamed;

import androidx.compose.animation.core.Animation;
import androidx.compose.ui.test.AbstractMainTestClock;
import androidx.compose.ui.tooling.animation.clock.Utils_androidKt;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class AnimationClockAction implements Function0 {
    public final int kind;
    public final Object source;
    /**
     * Holds the test clock for kind 0 or the Lazy for kind 1. It must match kind, or the cast in
     * invoke throws ClassCastException.
     */
    public final Object clock;
    public final long startTime;
    public final long endTime;

    public AnimationClockAction(Animation animation, long j, long j2, Lazy lazy) {
        kind = 1;
        this.source = animation;
        this.startTime = j;
        this.endTime = j2;
        this.clock = lazy;
    }

    public AnimationClockAction(Function0 function0, AbstractMainTestClock abstractMainTestClock, long j, long j2) {
        this.kind = 0;
        this.source = function0;
        this.clock = abstractMainTestClock;
        this.startTime = j;
        this.endTime = j2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only the first constructor sets kind to 1, and every kind other than 0 takes the
        // animation branch.
        switch (kind) {
            case 0:
                return AbstractMainTestClock.b((Function0) source, (AbstractMainTestClock) clock, startTime, endTime);
            default:
                return Utils_androidKt.a((Animation) source, startTime, endTime, (Lazy) clock);
        }
    }
}
