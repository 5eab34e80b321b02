/*
 * Runs one of three first-run actions on two values captured at construction and returns its
 * result.
 */
package quabevio.melvovio.firstRun.views;

import androidx.navigation.NavHostController;

import quabevio.melvovio.firstRun.viewModels.IGatherInterestViewModel;
import quabevio.melvovio.fragments.subscriptions.viewModels.ShowSubscriptionAtLocationViewModel;

import kotlin.jvm.functions.Function0;

/**
 * No-argument first-run callback with two captured values; {@code selector} picks the action.
 */
public final class NavSubscriptionAction implements Function0 {
    public final Object first;
    public final Object second;
    public final int selector;

    public NavSubscriptionAction(Object first, Object second, int selector) {
        this.selector = selector;
        this.first = first;
        this.second = second;
    }

    /**
     * The captured types depend on the selector: for 0 and 1, first is a NavHostController and
     * second a ShowSubscriptionAtLocationViewModel; for 2 and any other value, first is an
     * IGatherInterestViewModel and second a Function0. A wrong pairing is only found here, as a
     * ClassCastException.
     */
    @Override public Object invoke() {
        switch (this.selector) {
            case 0:
                return FirstRunNavigationKt$firstRun$20.navigateToSubscriptionsAndLogSkip(
                        (NavHostController) this.first,
                        (ShowSubscriptionAtLocationViewModel) this.second);
            case 1:
                return FirstRunNavigationKt$firstRun$28.navigateToSubscriptionsLoading(
                        (NavHostController) this.first,
                        (ShowSubscriptionAtLocationViewModel) this.second);
            default:
                return GatherInterestScreenKt$GatherInterestScreen$3.invokeFinishSelection(
                        (IGatherInterestViewModel) this.first,
                        (Function0) this.second);
        }
    }
}
