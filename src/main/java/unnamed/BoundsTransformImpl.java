/*
 * Supplies a Compose BoundsTransform whose animation spec for a bounds change, from the first
 * rectangle to the second, comes from one of two library helpers picked by kind.
 */
package unnamed;

import androidx.compose.animation.AnimateBoundsModifierKt;
import androidx.compose.animation.BoundsTransform;
import androidx.compose.animation.SharedTransitionScopeKt;
import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.ui.geometry.Rect;

public final class BoundsTransformImpl implements BoundsTransform {
    public final int kind;

    public BoundsTransformImpl(int kind) {
        this.kind = kind;
    }

    @Override // androidx.compose.animation.BoundsTransform
    public final FiniteAnimationSpec transform(Rect rect, Rect rect2) {
        // Kind 0 uses the animate-bounds helper, and every other value, including negatives, uses
        // the shared-transition helper.
        switch (this.kind) {
            case 0:
                return AnimateBoundsModifierKt.a(rect, rect2);
            default:
                return SharedTransitionScopeKt.a(rect, rect2);
        }
    }
}
