/*
 * Animator update listener that, on each animation frame, passes the ValueAnimator and a captured
 * view to one of three static PolicyView methods chosen by mode. Mode 0 calls
 * onExpandAnimationUpdate, mode 1 calls onCollapseAnimationUpdate, and any other value calls
 * onFadeAnimationUpdate.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import quabevio.melvovio.views.settings.PolicyView;

public final class PolicyViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final View view;

    public PolicyViewUpdateListener(View view, int i) {
        this.mode = i;
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = this.mode;
        View view = this.view;
        switch (i) {
            case 0:
                PolicyView.onExpandAnimationUpdate(valueAnimator, view);
                return;
            case 1:
                PolicyView.onCollapseAnimationUpdate(valueAnimator, view);
                return;
            default:
                PolicyView.onFadeAnimationUpdate(valueAnimator, view);
                return;
        }
    }
}
