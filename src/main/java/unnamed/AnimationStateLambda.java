/*
 * Wraps an AnimationState as a no-argument function whose result comes from one of two
 * SuspendAnimationKt calls, picked by the kind value fixed at construction: kind 0 selects d, and
 * every other value selects i.
 */
package unnamed;

import androidx.compose.animation.core.AnimationState;
import androidx.compose.animation.core.SuspendAnimationKt;

import kotlin.jvm.functions.Function0;

public final class AnimationStateLambda implements Function0 {
    public final int kind;
    public final AnimationState state;

    public AnimationStateLambda(int kind, AnimationState state) {
        this.kind = kind;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        AnimationState animationState = this.state;
        switch (i) {
            case 0:
                return SuspendAnimationKt.d(animationState);
            default:
                return SuspendAnimationKt.i(animationState);
        }
    }
}
