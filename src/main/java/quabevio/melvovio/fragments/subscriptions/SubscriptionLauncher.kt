package quabevio.melvovio.fragments.subscriptions

import android.content.Context
import android.content.Intent
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenNavKey
import quabevio.melvovio.util.UIUtils
import kotlinx.serialization.json.Json

object SubscriptionLauncher {
    /**
     * launches the account subscription screen. This will launch the right Activity based on if
     * device is a tablet or not. Passes the starting navigation key to the launched Activity.
     */
    fun launchSubscriptionActivity(
        startNavKey: SubscriptionScreenNavKey, context: Context
    ) {
        // Tablets get the dialog-styled Activity; both branches pass the same extra, so the start
        // screen does not depend on device type.
        if (UIUtils.isTablet()) {
            val activityIntent = Intent(context, SubscriptionDialogActivity::class.java)
            // The context may not be an Activity, and starting an Activity from such a context
            // without this flag throws.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The nav key travels as a JSON string under "nav_key".
            activityIntent.putExtra("nav_key", Json.encodeToString(startNavKey))
            context.startActivity(activityIntent)
        } else {
            val activityIntent = Intent(context, SubscriptionActivity::class.java)
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activityIntent.putExtra("nav_key", Json.encodeToString(startNavKey))
            context.startActivity(activityIntent)
        }
    }

    /**
     * Launches the same Activity as above, starting at a string route of SubscriptionScreenRoutes;
     * the Activities read it from the STARTING_ROUTE extra.
     */
    fun launchSubscriptionActivity(context: Context, startingRoute: String) {
        val activityClass = if (UIUtils.isTablet()) SubscriptionDialogActivity::class.java else SubscriptionActivity::class.java
        val activityIntent = Intent(context, activityClass)
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activityIntent.putExtra(SubscriptionActivity.STARTING_ROUTE, startingRoute)
        context.startActivity(activityIntent)
    }
}
