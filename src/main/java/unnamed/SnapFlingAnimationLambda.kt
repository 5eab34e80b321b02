package unnamed

import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.ScrollScope

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

/** Animation frame callback that runs one of two snap-fling steps, chosen by [kind]. */
class SnapFlingAnimationLambda private constructor(
    val kind: Int,
    val initialOffset: Float,
    val offsetRef: Ref.FloatRef,
    val scrollScope: ScrollScope,
    val onStep: Function1<Float, Unit>,
) : Function1<AnimationScope<Float, AnimationVector1D>, Unit> {
    /**
     * Kind 0 runs the snapping decay step and every other kind, negatives included, the target
     * step, both with the same arguments.
     */
    override operator fun invoke(p1: AnimationScope<Float, AnimationVector1D>) = when (kind) {
        // Kind 0 is the snap fling's decay step, every other kind its step towards the target.
        0 -> { callLibraryLambda("androidx.compose.foundation.gestures.snapping.SnapFlingBehaviorKt", "animateDecay\$lambda\$0", initialOffset, offsetRef, scrollScope, onStep, p1); Unit }
        else -> { callLibraryLambda("androidx.compose.foundation.gestures.snapping.SnapFlingBehaviorKt", "animateWithTarget\$lambda\$0", initialOffset, offsetRef, scrollScope, onStep, p1); Unit }
    }

    /**
     * kind moves from last to first. offsetRef is held by reference, so the caller sees values the
     * step functions write to it.
     */
    constructor(
        f1: Float,
        f2: Ref.FloatRef,
        f3: ScrollScope,
        f4: Function1<Float, Unit>,
        kind: Int,
    ) : this(kind, f1, f2, f3, f4)
}
