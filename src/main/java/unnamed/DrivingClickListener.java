/*
 * Routes a View click to a static DrivingActivity handler picked by a fixed mode, passing the
 * stored activity and the clicked view.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.activities.DrivingActivity;

/**
 * Click listener for DrivingActivity buttons; mode selects which handler runs.
 */
public final class DrivingClickListener implements View.OnClickListener {

    public final int mode;
    public final DrivingActivity activity;

    public DrivingClickListener(DrivingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 goes to onCloseClick; every other value, not only 1, goes to onBookmarkClick.
        switch (mode) {
            case 0:
                DrivingActivity.onCloseClick(activity, v);
                break;
            default:
                DrivingActivity.onBookmarkClick(activity, v);
                break;
        }
    }
}
