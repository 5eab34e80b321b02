/*
 * Forwards each animation frame, together with the captured Protection instance, to one of two
 * static Protection methods chosen by mode.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.core.view.insets.Protection;

public final class ProtectionAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Protection protection;

    public ProtectionAnimationListener(Protection protection, int mode) {
        this.mode = mode;
        this.protection = protection;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                Protection.b(this.protection, valueAnimator);
                break;
            // Any value other than 0 takes this branch.
            default:
                Protection.a(this.protection, valueAnimator);
                break;
        }
    }
}
