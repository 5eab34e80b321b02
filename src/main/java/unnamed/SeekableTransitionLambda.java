/*
 * Function1 that takes a Long and passes its primitive value, together with a captured
 * SeekableTransitionState, to static helper c for kind 0 or a for any other kind.
 */
package unnamed;

import androidx.compose.animation.core.SeekableTransitionState;

import kotlin.jvm.functions.Function1;

public final class SeekableTransitionLambda implements Function1 {
    public final int kind;
    public final SeekableTransitionState seekState;

    public SeekableTransitionLambda(SeekableTransitionState seekState, int kind) {
        this.kind = kind;
        this.seekState = seekState;
    }

    @Override
    public final Object invoke(Object seekTarget) {
        switch (this.kind) {
            case 0:
                // A null argument throws NullPointerException when longValue unboxes it.
                return SeekableTransitionState.c(this.seekState, ((Long) seekTarget).longValue());
            default:
                return SeekableTransitionState.a(this.seekState, ((Long) seekTarget).longValue());
        }
    }
}
