/*
 * Builds the account step of the first-run flow as a composable destination. On first composition
 * it records this step as the furthest reached and logs that the screen was shown. It then hands
 * the account screen a set of remembered callbacks. A successful login goes to the finish route,
 * while any other account action, and the skip action, go to the subscriptions-loading route
 * tagged "account". Those two branches read the subscription-ad decision at the moment of the call
 * and log their event only when that decision is already known.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import quabevio.melvovio.account.viewmodels.IAccountViewModel
import quabevio.melvovio.account.views.AccountCreationScreen
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.viewModels.ShowSubscriptionAtLocationViewModel
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.util.LoginManager

import core.otFoundation.analytics.AnalyticsParam

/**
 * Encapsulates the first run Account screen destination.
 * Defines all actions (login, create, skip, back) and the composable destination.
 *
 * @param accountViewModel ViewModel for account creation
 * @param bibleChooserViewModel ViewModel for Bible selection
 * @param navHostController The navigation controller
 * @param showSubscriptionViewModel ViewModel for subscription ad visibility
 */
class FirstRunAccountDestination(
    private val accountViewModel: IAccountViewModel,
    private val bibleChooserViewModel: IBibleChooserViewModel,
    private val navHostController: NavHostController,
    private val showSubscriptionViewModel: ShowSubscriptionAtLocationViewModel
) {
    /**
     * Renders the Account screen composable destination.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Keyed on Unit, so this runs once when the destination enters composition rather than on
        // every recomposition, and the furthest-screen mark and show event are not repeated.
        LaunchedEffect(Unit) {
            FR_FURTHEST_SCREEN.setFurthest(FR_FURTHEST_SCREEN.ACCOUNT)
            AnalyticsDelegate.logEvent(
                "first_run",
                "show_account",
                true
            )
        }

        // Remembered per navHostController so the screen receives the same lambda instance across
        // recompositions; the login route is built with the arguments true and false.
        val navigateToLogin: () -> Unit = remember(navHostController) {
            { navHostController.navigate(route = FirstRunScreenRoutes.LoginRoute.withArgs(true, false)) }
        }

        // Only ACTION_LOGIN counts as a login here; every other action value falls to the else
        // branch and follows the subscriptions-loading path.
        val returnToAppAction: (LoginManager.OTAccountAction) -> Unit = remember(navHostController, showSubscriptionViewModel) {
            { otAccountAction: LoginManager.OTAccountAction ->
                if (otAccountAction == LoginManager.OTAccountAction.ACTION_LOGIN) {
                    // Set before navigating to the finish route, so the flag is in place before
                    // the next destination is entered.
                    FirstRunUtil.setShowOnlyTutorialSplash(true)
                    navHostController.navigate(FirstRunScreenRoutes.FinishFirstRunRoute.withArgs("account"))
                    AnalyticsDelegate.logEvent(
                        "first_run", "login_succeeded", true,
                        AnalyticsParam("suspended", FirstRunUtil.firstRunSuspended),
                        AnalyticsParam("duration", FirstRunUtil.durationFromStart),
                        AnalyticsParam("source", "create")
                    )
                    // The next screen is reported as "downloads", and the furthest screen is read
                    // as recorded when the callback runs.
                    AnalyticsDelegate.logEvent(
                        "first_run", "complete_screen",
                        AnalyticsParam("prev_screen", "account"),
                        AnalyticsParam("next_screen", "downloads"),
                        AnalyticsParam("furthest_screen", FR_FURTHEST_SCREEN.furthestScreen.analyticsName)
                    )
                } else {
                    navHostController.navigate(FirstRunScreenRoutes.SubscriptionsLoadingRoute.withArgs("account"))
                    // The decision is read once from the current value. For example, true logs
                    // "subscription" and false logs "dismiss", while null logs nothing even though
                    // navigation has already happened.
                    val decision = showSubscriptionViewModel.showSubscriptionAd.value
                    if (decision != null) {
                        val destRoute = if (decision == true) "subscription" else "dismiss"
                        // True whenever the marketing feed holds any non-null value at call time,
                        // whether or not an ad will be shown.
                        val subscriptionExists = SubscriptionFeedParser.subscriptionMarketingFeed.value != null
                        AnalyticsDelegate.logEvent(
                            "first_run", "create_account_success", true,
                            AnalyticsParam("suspended", FirstRunUtil.firstRunSuspended),
                            AnalyticsParam("duration", FirstRunUtil.durationFromStart),
                            AnalyticsParam("action", destRoute),
                            AnalyticsParam("marketing_has_loaded", subscriptionExists),
                            AnalyticsParam("create_duration", FirstRunUtil.loginDuration)
                        )
                    }
                }
            }
        }

        // Follows the non-login branch above, but logs skip_account with a screen parameter and
        // next_action, and sends no create_duration.
        val skipLoginAction: () -> Unit = remember(navHostController, showSubscriptionViewModel) {
            {
                navHostController.navigate(FirstRunScreenRoutes.SubscriptionsLoadingRoute.withArgs("account"))
                val decision = showSubscriptionViewModel.showSubscriptionAd.value
                if (decision != null) {
                    val destRoute = if (decision == true) "subscription" else "dismiss"
                    val subscriptionExists = SubscriptionFeedParser.subscriptionMarketingFeed.value != null
                    AnalyticsDelegate.logEvent(
                        "first_run", "skip_account", true,
                        AnalyticsParam("screen", "account_creation"),
                        AnalyticsParam("suspended", FirstRunUtil.firstRunSuspended),
                        AnalyticsParam("duration", FirstRunUtil.durationFromStart),
                        AnalyticsParam("next_action", destRoute),
                        AnalyticsParam("marketing_has_loaded", subscriptionExists)
                    )
                }
            }
        }
        // A no-op callback, remembered with no keys so it is created once, passed in the slot
        // after returnToAppAction.
        val unitAction: () -> Unit = remember() { {} }
        // Popping returns to whatever entry sits below the account screen on the back stack.
        val navBackAction: () -> Unit = remember(navHostController) {
            {
                navHostController.popBackStack()
            }
        }
        // The callbacks are passed positionally, so their order must match AccountCreationScreen's
        // parameter list.
        AccountCreationScreen(
            accountViewModel,
            bibleChooserViewModel,
            navigateToLogin,
            returnToAppAction,
            unitAction,
            navBackAction,
            skipLoginAction,
            true
        )
    }
}
