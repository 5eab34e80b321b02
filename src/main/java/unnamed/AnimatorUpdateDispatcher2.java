/*
 * One ValueAnimator update listener class serves three handlers, picked by the kind value set at
 * construction. The stored first and second objects are passed along with the animator. The casts
 * in each branch fix what first and second must hold for that kind, and a mismatch shows up as a
 * ClassCastException on the first animation frame, not at construction.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.ExpandCollapseAnimationHelper;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class AnimatorUpdateDispatcher2 implements ValueAnimator.AnimatorUpdateListener {
    // Selects which update handler is run
    public final int kind;
    public final Object first;
    public final Object second;

    public AnimatorUpdateDispatcher2(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                AppBarLayout.a((AppBarLayout) this.first, (MaterialShapeDrawable) this.second, valueAnimator);
                return;
            case 1:
                ExpandCollapseAnimationHelper.a((ExpandCollapseAnimationHelper) this.first, (Rect) this.second, valueAnimator);
                return;
            default:
                ((ViewPropertyAnimatorUpdateListener) this.first).onAnimationUpdate((View) this.second);
                return;
        }
    }
}
