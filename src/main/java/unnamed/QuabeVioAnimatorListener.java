/*
 * Stateless update listener that hands each animation frame's ValueAnimator to the static
 * QuabeVioMainActivity.animateWithKeyUpdate.
 */
package unnamed;

import android.animation.ValueAnimator;

import quabevio.melvovio.activities.QuabeVioMainActivity;

public final class QuabeVioAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        QuabeVioMainActivity.animateWithKeyUpdate(valueAnimator);
    }
}
