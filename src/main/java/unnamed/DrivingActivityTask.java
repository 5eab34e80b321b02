/*
 * Runnable that holds a DrivingActivity and a mode set at construction: run() calls
 * DrivingActivity.runPostedAction when mode is 0 and hideBookmarkNotification otherwise.
 */
package unnamed;

import quabevio.melvovio.activities.DrivingActivity;
import quabevio.melvovio.activities.DrivingActivity$animateBookmarkNotification$2;

public final class DrivingActivityTask implements Runnable {

    public final int mode;

    public final DrivingActivity activity;

    public DrivingActivityTask(DrivingActivity drivingActivity, int i) {
        this.mode = i;
        this.activity = drivingActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DrivingActivity.runPostedAction(this.activity);
                return;
            // Every mode other than 0 ends up here, not only 1.
            default:
                DrivingActivity$animateBookmarkNotification$2.hideBookmarkNotification(this.activity);
                return;
        }
    }
}
