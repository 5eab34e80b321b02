/*
 * Runnable whose single int, fixed at construction, chooses which one of a set of static startup
 * and background tasks runs when a thread or executor calls run.
 */
package unnamed;

import androidx.compose.ui.platform.AndroidComposeView;

import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentDialog;
import quabevio.melvovio.activities.OTFragmentPopup;
import quabevio.melvovio.fragments.audio.MainDailyReadingController;
import quabevio.melvovio.fragments.audio.PlaybackDailyReadingController;
import quabevio.melvovio.fragments.history.FurthestReadLocationUtil;
import quabevio.melvovio.fragments.updatedfirstrun.ManageDataSettingFragment;
import quabevio.melvovio.util.NavUtils;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

public final class StartupTaskRunnable implements Runnable {
    /**
     * The only state. Two instances with the same variant behave identically, and nothing is
     * passed to the tasks.
     */
    public final int variant;

    public StartupTaskRunnable(int i) {
        this.variant = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Values 0–10 select a call, and every other value, including negatives, runs
        // PlaybackDailyReadingController.dispatchFinishedAssignment. Exceptions are not caught here and reach
        // whatever thread runs this.
        switch (this.variant) {
            case 0:
                // The scheduler's alarm receiver hands over a runnable that does nothing.
                return;
            case 1:
                // Passes a class name and a lambda name as strings to callLibraryLambda rather
                // than calling that code directly.
                LibraryLambdaCallsKt.callLibraryLambda("androidx.compose.ui.platform.AndroidComposeView$Companion", "addNotificationForSysPropsChange$lambda$0");
                return;
            case 2:
                QuabeVioMainActivity.runTask();
                return;
            case 3:
                FurthestReadLocationUtil.runTask();
                return;
            case 4:
                // Variants 4 and 5 dispatch on MainDailyReadingController, 4 for the starting day
                // and 5 for the finished assignment. The default sends the finished assignment
                // through PlaybackDailyReadingController instead.
                MainDailyReadingController.dispatchStartingDay();
                return;
            case 5:
                MainDailyReadingController.dispatchFinishedAssignment();
                return;
            case 6:
                ManageDataSettingFragment.runTask();
                return;
            case 7:
                NavUtils.runNavigation();
                return;
            case 8:
                NavUtils.runNavigationUpdate();
                return;
            case 9:
                OTFragmentDialog.runTask();
                return;
            case 10:
                OTFragmentPopup.runTask();
                return;
            default:
                PlaybackDailyReadingController.dispatchFinishedAssignment();
                return;
        }
    }
}
