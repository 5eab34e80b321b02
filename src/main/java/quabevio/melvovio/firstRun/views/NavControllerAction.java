/*
 * Turns one NavHostController and a fixed selector into a no-argument callback, so many first-run
 * buttons can share this class while each runs its own navigation step.
 */
package quabevio.melvovio.firstRun.views;

import androidx.navigation.NavHostController;

import kotlin.jvm.functions.Function0;

/**
 * No-argument navigation callback on a {@link NavHostController}; {@code selector} picks the action.
 */
public final class NavControllerAction implements Function0 {
    public final NavHostController controller;
    public final int selector;

    public NavControllerAction(NavHostController controller, int selector) {
        this.selector = selector;
        this.controller = controller;
    }

    @Override
    public Object invoke() {
        NavHostController ctrl = this.controller;
        // Selectors 0 to 7 each have a case; 8 and any other value, negatives included, run
        // navigateToHelpMeChoose. Cases 4 and 5 both call a goBack, but on separate helpers, so
        // switching one for the other changes which helper runs.
        switch (this.selector) {
            case 0: return FirstRunNavigationKt$firstRun$15.popBackStack(ctrl);
            case 1: return FirstRunNavigationKt$firstRun$15.initializeDeviceAndNavigateToCreateAccount(ctrl);
            case 2: return FirstRunNavigationKt$firstRun$15.navigateToCreateAccountWithAnalytics(ctrl);
            case 3: return FirstRunNavigationKt$firstRun$20.navigateToLogin(ctrl);
            case 4: return FirstRunNavigationKt$firstRun$20.goBack(ctrl);
            case 5: return FirstRunNavigationKt$firstRun$28.goBack(ctrl);
            case 6: return FirstRunNavigationKt$firstRun$40.navigateToDownloadsFinish(ctrl);
            case 7: return FirstRunNavigationKt$firstRun$5.logCompleteAndNavigateToLogin(ctrl);
            default: return FirstRunNavigationKt$firstRun$5.navigateToHelpMeChoose(ctrl);
        }
    }
}
