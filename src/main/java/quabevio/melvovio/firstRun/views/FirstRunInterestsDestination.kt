/*
 * Builds the interests step of the first-run flow as a composable destination. It records this
 * step as the furthest reached once, then gives the interests screen a back action and two ways
 * forward to account creation. Both forward actions call initializeOrUpdateDevice on a new
 * MessagesRepo before navigating. One removes the interests screen from the back stack; the other
 * keeps it and logs a complete_screen event.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.viewModels.IGatherInterestViewModel
import quabevio.melvovio.messaging.repo.MessagesRepo

import core.otFoundation.analytics.AnalyticsParam

/**
 * Encapsulates the first run Interests screen destination.
 * Defines all actions and the composable destination for the Interests screen.
 *
 * @param gatherInterestViewModel ViewModel for the Interests screen
 * @param navHostController The navigation controller
 */
class FirstRunInterestsDestination(
    private val gatherInterestViewModel: IGatherInterestViewModel,
    private val navHostController: NavHostController
) {
    /**
     * Renders the Interests screen composable destination.
     */
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Keyed on Unit, so the furthest-screen mark is set once when the destination enters
        // composition, not on each recomposition.
        LaunchedEffect(Unit) {
            FR_FURTHEST_SCREEN.setFurthest(FR_FURTHEST_SCREEN.INTERESTS)
        }
        val navBackAction: () -> Unit = remember(navHostController) {
            { navHostController.popBackStack() }
        }
        // Goes to account creation and removes the Interests screen from the back stack
        val navigateToAccountAction: () -> Unit = remember(navHostController) {
            {
                // A new MessagesRepo is created on each call; the device update runs before
                // navigation starts.
                MessagesRepo().initializeOrUpdateDevice()
                navHostController.navigate(FirstRunScreenRoutes.CreateAccountRoute.route) {
                    popUpTo(FirstRunScreenRoutes.GatherInterestRoute.route) {
                        // With inclusive set, the GatherInterest entry itself is popped along with
                        // anything above it, so pressing back from account creation does not land
                        // here.
                        inclusive = true
                    }
                }
            }
        }
        // Unlike the action above, this keeps the interests screen on the back stack, so pressing
        // back from account creation returns here.
        val completeInterestsAction: () -> Unit = remember(navHostController) {
            {
                MessagesRepo().initializeOrUpdateDevice()
                navHostController.navigate(route = FirstRunScreenRoutes.CreateAccountRoute.route)
                // Logged after the navigate call, naming interests as the previous screen and
                // account as the next one.
                AnalyticsDelegate.logEvent(
                    "first_run", "complete_screen",
                    AnalyticsParam("prev_screen", "interests"),
                    AnalyticsParam("next_screen", "account"),
                    AnalyticsParam("furthest_screen", FR_FURTHEST_SCREEN.furthestScreen.analyticsName)
                )
            }
        }
        // The callbacks are passed positionally, so their order must match GatherInterestScreen's
        // parameter list.
        GatherInterestScreen(
            gatherInterestViewModel, navBackAction, navigateToAccountAction,
            false,
            completeInterestsAction
        )
    }
}
