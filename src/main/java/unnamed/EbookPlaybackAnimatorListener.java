/*
 * Routes ValueAnimator frames to one of three static update handlers of EbookPlaybackInfoFragment,
 * picked by kind, and passes each handler the bound fragment and the animator.
 */
package unnamed;

import android.animation.ValueAnimator;

import quabevio.melvovio.fragments.audio.EbookPlaybackInfoFragment;

public final class EbookPlaybackAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;

    /**
     * Passed to the handler on every frame, for as long as the listener is attached.
     */
    public final EbookPlaybackInfoFragment fragment;

    public EbookPlaybackAnimatorListener(EbookPlaybackInfoFragment ebookPlaybackInfoFragment, int kind) {
        this.kind = kind;
        this.fragment = ebookPlaybackInfoFragment;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int kind = this.kind;
        EbookPlaybackInfoFragment ebookPlaybackInfoFragment = this.fragment;
        // kind 0 goes to the expand handler, 1 to the collapse handler, and any other value to the
        // alpha handler.
        switch (kind) {
            case 0:
                EbookPlaybackInfoFragment.onExpandAnimationUpdate(ebookPlaybackInfoFragment, valueAnimator);
                return;
            case 1:
                EbookPlaybackInfoFragment.onCollapseAnimationUpdate(ebookPlaybackInfoFragment, valueAnimator);
                return;
            default:
                EbookPlaybackInfoFragment.onAlphaAnimationUpdate(ebookPlaybackInfoFragment, valueAnimator);
                return;
        }
    }
}
