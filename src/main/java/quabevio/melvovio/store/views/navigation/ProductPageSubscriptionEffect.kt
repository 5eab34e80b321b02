/*
 * Builds a coroutine block for a Compose effect that removes the current destination from the back
 * stack and then starts the subscription activity on its overview screen, passing only the product
 * id and an unknown location.
 */
package quabevio.melvovio.store.views.navigation

import android.content.Context
import androidx.navigation.NavHostController
import quabevio.melvovio.fragments.subscriptions.SubscriptionLauncher
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import kotlinx.coroutines.CoroutineScope

fun productPageSubscriptionEffect(
    navController: NavHostController,
    context: Context,
    productId: Long
): suspend CoroutineScope.() -> Unit = {
    navController.popBackStack()
    SubscriptionLauncher.launchSubscriptionActivity(
        context,
        SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
            null,
            productId,
            null,
            null,
            SubscriptionLocationsEnum.UNKNOWN,
            null,
            false
        )
    )
}
