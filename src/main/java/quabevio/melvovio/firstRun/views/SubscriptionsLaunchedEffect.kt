package quabevio.melvovio.firstRun.views

import androidx.navigation.NavHostController
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes

/**
 * What the first run's subscriptions loading screen does once it knows whether to show the
 * subscription ad (null: not known yet, keep waiting): the subscription overview for first run,
 * else straight on to the finish screen.
 */
fun SubscriptionsLaunchedEffect(
    showAdSubscription: Boolean?,
    navHostController: NavHostController,
    launchedFrom: String?,
) {
    when (showAdSubscription) {
        true -> navHostController.navigate(
            SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
                fromLocationEnum = SubscriptionLocationsEnum.FIRST_RUN
            )
        )
        false -> navHostController.navigate(FirstRunScreenRoutes.FinishFirstRunRoute.withArgs(launchedFrom ?: ""))
        null -> Unit
    }
}
