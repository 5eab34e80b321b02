/*
 * Forwards each ValueAnimator frame to one of two static ExtendedToolbar update handlers, chosen
 * by mode and given the toolbar this listener was built for.
 */
package unnamed;

import android.animation.ValueAnimator;

import quabevio.melvovio.views.ExtendedToolbar;

public final class ToolbarAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public ToolbarAnimationListener(ExtendedToolbar extendedToolbar, int i) {
        this.mode = i;
        this.toolbar = extendedToolbar;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int mode = this.mode;
        ExtendedToolbar toolbar = this.toolbar;
        // Mode 0 drives the primary animation update, and any other mode drives the secondary one.
        switch (mode) {
            case 0:
                ExtendedToolbar.onPrimaryAnimationUpdate(toolbar, valueAnimator);
                return;
            default:
                ExtendedToolbar.onSecondaryAnimationUpdate(toolbar, valueAnimator);
                return;
        }
    }

    public final ExtendedToolbar toolbar;
    public final int mode;
}
