/*
 * Lets one ValueAnimator update listener class serve several views, dialogs, fragments and an
 * activity. The constructor stores an untyped target and a mode, and on each animation frame the
 * static update method for that mode is called with the target cast to its expected type and the
 * animator. Only callers keep the mode and the target type in step, so a mismatched pair fails
 * with a ClassCastException at the first update rather than at construction.
 */
package unnamed;

import android.animation.ValueAnimator;

import androidx.drawerlayout.widget.DrawerLayout;

import quabevio.melvovio.activities.DrivingActivity;
import quabevio.melvovio.fragments.nrp.ReadingPlanDetailsFragment;
import quabevio.melvovio.fragments.nrp.ReadingPlanStatusFragment;
import quabevio.melvovio.fragments.nrp.util.ReadingPlanCompleteDialog;
import quabevio.melvovio.subscriptions.UpgradeDowngradeDialogView;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.motion.MaterialMainContainerBackHelper;
import com.google.android.material.navigation.DrawerLayoutUtils;
import com.melvovio.bible.views.DynamicListView;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    /**
     * Held as Object so one field can carry any of the nine target types; its runtime type must
     * match the mode.
     */
    public final Object target;

    public AnimatorUpdateDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                DefaultTimeBar.a((DefaultTimeBar) target, valueAnimator);
                break;
            case 1:
                DrawerLayoutUtils.a((DrawerLayout) target, valueAnimator);
                break;
            case 2:
                DrivingActivity.onBookmarkAnimationUpdate((DrivingActivity) target, valueAnimator);
                break;
            case 3:
                DynamicListView.onAnimatorUpdate((DynamicListView) target, valueAnimator);
                break;
            case 4:
                MaterialMainContainerBackHelper.a((ClippableRoundedCornerLayout) target, valueAnimator);
                break;
            case 5:
                ReadingPlanCompleteDialog.onAnimatorUpdate((ReadingPlanCompleteDialog) target, valueAnimator);
                break;
            case 6:
                ReadingPlanDetailsFragment.onCrossFadeUpdate((ReadingPlanDetailsFragment) target, valueAnimator);
                break;
            case 7:
                ReadingPlanStatusFragment.onProgressAnimationUpdate((ReadingPlanStatusFragment) target, valueAnimator);
                break;
            // Any mode other than 0 to 7 lands here, so the target must then be an
            // UpgradeDowngradeDialogView.
            default:
                UpgradeDowngradeDialogView.onAnimationUpdate((UpgradeDowngradeDialogView) target, valueAnimator);
                break;
        }
    }
}
