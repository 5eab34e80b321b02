/*
 * Handles one touch gesture at a time on a single view. A down event starts velocity tracking only
 * if the callbacks allow dismissal. Moves past the touch slop drag and fade the view, and the up
 * event either animates the view off-screen or springs it back. The tracker, the down position and
 * the swiping flag carry over between events and are reset after each up or cancel.
 */
package com.belmenia.sdk.vendor;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a view be swiped away sideways: past half its width (or flung), it slides out and the
 * callbacks' onDismiss runs; otherwise it slides back.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(Object token);

        void onDismiss(View view, Object token);
    }

    private final View view;
    private final Object token;
    private final DismissCallbacks callbacks;
    private final int slop;
    private final int minFlingVelocity;
    private final long animationTime;
    private float downX;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    public SwipeDismissTouchListener(View view, Object token, DismissCallbacks callbacks) {
        this.view = view;
        this.token = token;
        this.callbacks = callbacks;
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        this.slop = vc.getScaledTouchSlop();
        // A release counts as a fling only at sixteen times the platform's minimum fling velocity.
        this.minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.animationTime = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int width = view.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                // Without a tracker, the later move and up events return false at once, so a view
                // that cannot be dismissed never moves.
                if (callbacks.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                if (Math.abs(deltaX) > slop) {
                    swiping = true;
                }
                if (swiping) {
                    view.setTranslationX(deltaX);
                    // Alpha falls linearly and reaches zero at half the width. For example, width
                    // 400 and deltaX 100 give 1 - 200/400 = 0.5. Math.max(1, width) avoids
                    // dividing by zero before the view is laid out.
                    view.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / Math.max(1, width)));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (velocityTracker == null) {
                    return false;
                }
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float dx = event.getRawX() - downX;
                float velocityX = velocityTracker.getXVelocity();
                // A fling counts only when its direction matches the drag. With dx -50 and
                // velocityX -2000 above the threshold, the view is dismissed; with velocityX +2000
                // it is not.
                boolean dismiss = Math.abs(dx) > width / 2f
                        || (Math.abs(velocityX) >= minFlingVelocity && (velocityX < 0) == (dx < 0));
                if (dismiss) {
                    // The view slides a full width toward the side of the drag, and onDismiss runs
                    // only after that animation ends.
                    view.animate().translationX(dx > 0 ? width : -width).alpha(0).setDuration(animationTime)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    callbacks.onDismiss(view, token);
                                }
                            });
                } else if (swiping) {
                    view.animate().translationX(0).alpha(1).setDuration(animationTime);
                }
                // The tracker is recycled on every up that had one, so the next gesture starts
                // fresh.
                velocityTracker.recycle();
                velocityTracker = null;
                swiping = false;
                // The up event is consumed only when the view is being dismissed.
                return dismiss;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    // A cancelled gesture always animates the view back into place.
                    view.animate().translationX(0).alpha(1).setDuration(animationTime);
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                swiping = false;
                return false;
            default:
                return false;
        }
    }
}
