/*
 * Runs the account login step of the first run. invoke reads the directLogin and showSkip
 * arguments and renders AccountLoginScreen with four callbacks. The first callback logs the login
 * events and moves to the finish route, the second only logs, the third goes back, and the fourth
 * skips to subscriptions loading. When directLogin is true, a launched effect also finishes Bible
 * selection through the chooser view model, picking ESV first if no products exist.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import quabevio.melvovio.account.viewmodels.IAccountViewModel
import quabevio.melvovio.account.views.AccountLoginScreen
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.viewModels.ShowSubscriptionAtLocationViewModel
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import core.otFoundation.analytics.AnalyticsParam

/**
 * Account login screen of the first run. On a direct login the Bible selection is finished right away.
 */
class FirstRunNavigation28(
    private val accountViewModel: IAccountViewModel,
    private val navHostController: NavHostController,
    private val showSubscriptionViewModel: ShowSubscriptionAtLocationViewModel,
    private val bibleChooserViewModel: IBibleChooserViewModel
) {
    companion object {
        fun navigateToSubscriptionsLoading(
            navHostController: NavHostController,
            showSubscriptionViewModel: ShowSubscriptionAtLocationViewModel
        ) {
            // Navigation happens before any logging, so a skip always navigates, even when no
            // analytics event follows.
            navHostController.navigate(FirstRunScreenRoutes.SubscriptionsLoadingRoute.withArgs("account"))
            // skip_account is logged only when showSubscriptionAd holds a non-null value;
            // next_action is subscription for true and dismiss for false.
            showSubscriptionViewModel.showSubscriptionAd.value?.let { showSubscription ->
                AnalyticsDelegate.logEvent(
                    "first_run",
                    "skip_account",
                    true,
                    AnalyticsParam("screen", "login"),
                    AnalyticsParam("suspended", FirstRunUtil.firstRunSuspended),
                    AnalyticsParam("duration", FirstRunUtil.durationFromStart),
                    AnalyticsParam("next_action", if (showSubscription) "subscription" else "dismiss"),
                    AnalyticsParam("marketing_has_loaded", SubscriptionFeedParser.subscriptionMarketingFeed.value != null)
                )
            }
        }

        /**
         * Pops a single entry; if nothing can be popped, popBackStack returns false and that
         * result is ignored.
         */
        fun goBack(navHostController: NavHostController) {
            navHostController.popBackStack()
        }
    }

    @Composable
    fun invoke(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val curContext = LocalContext.current
        // A missing arguments bundle gives false, and Bundle.getBoolean also returns false for an
        // absent key.
        val directLogin = navBackStackEntry.arguments?.getBoolean("directLogin") ?: false

        AccountLoginScreen(
            accountViewModel,
            {
                // The success callback logs login, then navigates, then logs login_succeeded and
                // complete_screen; screen is bibles for a direct login and account otherwise.
                FirstRunUtil.setShowOnlyTutorialSplash(true)
                AnalyticsDelegate.logEvent(
                    "first_run",
                    "login",
                    true,
                    AnalyticsParam("suspended", FirstRunUtil.firstRunSuspended),
                    AnalyticsParam("duration", FirstRunUtil.durationFromStart),
                    AnalyticsParam("screen", if (directLogin) "bibles" else "account")
                )
                // Passes "account" as the route argument, the same value the skip path gives the
                // subscriptions loading route.
                navHostController.navigate(FirstRunScreenRoutes.FinishFirstRunRoute.withArgs("account"))
                AnalyticsDelegate.logEvent(
                    "first_run",
                    "login_succeeded",
                    true,
                    AnalyticsParam("suspended", FirstRunUtil.firstRunSuspended),
                    AnalyticsParam("duration", FirstRunUtil.durationFromStart),
                    AnalyticsParam("source", "login"),
                    AnalyticsParam("screen", if (directLogin) "bibles" else "account")
                )
                // Unlike the other events here, this one passes no boolean flag, and it reports
                // the furthest screen recorded so far.
                AnalyticsDelegate.logEvent(
                    "first_run",
                    "complete_screen",
                    AnalyticsParam("prev_screen", "account"),
                    AnalyticsParam("next_screen", "downloads"),
                    AnalyticsParam("furthest_screen", FR_FURTHEST_SCREEN.furthestScreen.analyticsName)
                )
            },
            {
                // Logs the same login event as the success path but does not navigate.
                AnalyticsDelegate.logEvent(
                    "first_run",
                    "login",
                    true,
                    AnalyticsParam("suspended", FirstRunUtil.firstRunSuspended),
                    AnalyticsParam("duration", FirstRunUtil.durationFromStart),
                    AnalyticsParam("screen", if (directLogin) "bibles" else "account")
                )
            },
            { goBack(navHostController) },
            { navigateToSubscriptionsLoading(navHostController, showSubscriptionViewModel) },
            navBackStackEntry.arguments?.getBoolean("showSkip", false) ?: false
        )
        // Keyed on directLogin, so the block reruns only when that value changes, not on every
        // recomposition; it does nothing when directLogin is false.
        LaunchedEffect(directLogin) {
            if (directLogin) {
                // ESV is selected only when the product list is empty, so an existing choice is
                // kept before selection is finished with the context captured during composition.
                if (FirstRunUtil.getProducts().isEmpty()) {
                    bibleChooserViewModel.selectEsv()
                }
                bibleChooserViewModel.finishBibleSelection(curContext)
            }
        }
    }
}
