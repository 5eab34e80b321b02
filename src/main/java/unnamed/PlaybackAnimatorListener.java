/*
 * Forwards each ValueAnimator frame to one of three static update handlers on the versified
 * playback info fragment. Each handler receives the stored fragment and the animator.
 */
package unnamed;

import android.animation.ValueAnimator;

import quabevio.melvovio.fragments.audio.VersifiedPlaybackInfoFragment;

public final class PlaybackAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int variant;
    public final VersifiedPlaybackInfoFragment fragment;

    public PlaybackAnimatorListener(VersifiedPlaybackInfoFragment versifiedPlaybackInfoFragment, int n) {
        this.variant = n;
        this.fragment = versifiedPlaybackInfoFragment;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int n = this.variant;
        // Variant 0 goes to onFirstAnimatorUpdate and 1 goes to onSecondAnimatorUpdate. Any other
        // value, 2 or a negative number alike, goes to onThirdAnimatorUpdate.
        if (n != 0) {
            if (n != 1) {
                VersifiedPlaybackInfoFragment.onThirdAnimatorUpdate(this.fragment, valueAnimator);
                return;
            }
            VersifiedPlaybackInfoFragment versifiedPlaybackInfoFragment = this.fragment;
            VersifiedPlaybackInfoFragment.onSecondAnimatorUpdate(versifiedPlaybackInfoFragment, valueAnimator);
            return;
        }
        VersifiedPlaybackInfoFragment versifiedPlaybackInfoFragment = this.fragment;
        VersifiedPlaybackInfoFragment.onFirstAnimatorUpdate(versifiedPlaybackInfoFragment, valueAnimator);
    }
}
