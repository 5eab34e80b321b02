/*
 * A Function1 that forwards its single argument, unchanged and uncast, together with a captured
 * Transition and PreviewAnimationClock. It calls PreviewAnimationClock.b when the index is 0 and
 * PreviewAnimationClock.c otherwise, and returns that call's result.
 */
package unnamed;

import androidx.compose.animation.core.Transition;
import androidx.compose.ui.tooling.animation.PreviewAnimationClock;

import kotlin.jvm.functions.Function1;

public final class TransitionClockFunction implements Function1 {
    public final int dispatchIndex;

    public final Transition transition;
    public final PreviewAnimationClock clock;

    public TransitionClockFunction(Transition transition, PreviewAnimationClock clock, int dispatchIndex) {
        this.dispatchIndex = dispatchIndex;
        this.transition = transition;
        this.clock = clock;
    }

    @Override
    public Object invoke(Object payload) {
        Object result;

        switch (this.dispatchIndex) {
            case 0:
                // The payload is passed as Object, so its type is checked, if at all, only inside
                // the called function.
                result = PreviewAnimationClock.b(this.transition, this.clock, payload);
                break;
            default:
                result = PreviewAnimationClock.c(this.transition, this.clock, payload);
                break;
        }

        return result;
    }
}
