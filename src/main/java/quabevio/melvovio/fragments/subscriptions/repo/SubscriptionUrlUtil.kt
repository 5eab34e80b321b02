/*
 * Sends the user to the right place to view or manage a subscription.
 * determineSubscriptionManagementPage first asks GooglePlayBillingManager whether Play purchases
 * are allowed for the subscription's ID. If they are, the subscription's status picks either the
 * in-app overview screen or the Play Store's subscription page. Otherwise it opens the web
 * management page. Every external page goes through showUrl, which fires an ACTION_VIEW intent.
 */
package quabevio.melvovio.fragments.subscriptions.repo

import android.content.Context
import android.content.Intent
import android.net.Uri

import quabevio.melvovio.fragments.subscriptions.SubscriptionLauncher
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.iap.GooglePlayBillingManager

import unnamed.ServiceUrls
import unnamed.SubscriptionInfo

object SubscriptionUrlUtil {
    private const val GOOGLE_PLAY_MANAGE_SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions"

    /**
     * Pins the intent to the Play Store package, so the URL opens in that app rather than in a
     * browser.
     */
    private fun showGooglePlaySubscriptionManagementPage(context: Context) {
        SubscriptionUrlUtil.showUrl(
            context,
            "com.android.vending",
            GOOGLE_PLAY_MANAGE_SUBSCRIPTIONS_URL
        )
    }

    /**
     *
     * @param context The context
     * @param subscription The subscription
     * @param fromLocation The location from which the management page was requested
     */
    fun determineSubscriptionManagementPage(context: Context, subscription: SubscriptionInfo, fromLocation: SubscriptionLocationsEnum) {
        if (GooglePlayBillingManager.shouldAllowPurchaseGooglePlay(subscription.GetSubscriptionId())) {
            // A status outside the listed values matches no branch, so nothing is opened.
            when (subscription.GetStatus()) {
                // The overview screen is given the subscription ID, billing ID and origin so it
                // can select the matching plan.
                2, 3, 4, 6 -> SubscriptionLauncher.launchSubscriptionActivity(
                    context,
                    SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
                        prefSubscriptionId = subscription.GetSubscriptionId(),
                        prefBasePlanId = subscription.GetBillingId(),
                        fromLocationEnum = fromLocation
                    )

                )

                0,
                1,
                5 -> showGooglePlaySubscriptionManagementPage(context)
            }

        } else {
            showSubscriptionManagementPage(context)
        }
    }

    fun showSubscriptionManagementPage(context: Context) {
        val url = ServiceUrls.buildUrl("www.", "bookstore.example", "/store/manage_subscriptions.php")!!
        showUrl(context, url = url)
    }

    fun showSubscriptionPurchasePage(context: Context) {
        val url = ServiceUrls.buildUrl("www.", "bookstore.example", "/store/biblestudypacks.php")!!
        showUrl(context, url = url)
    }

    fun showUrl(context: Context, packageString: String? = null, url: String) {
        val uri = Uri.parse(url)

        val intent = Intent(Intent.ACTION_VIEW, uri)
        // With no package, the system may choose any app that handles the URI.
        if (packageString != null) {
            intent.setPackage(packageString)
        }
        // If no app can handle the intent, for example when the pinned package is absent, the
        // resulting ActivityNotFoundException reaches the caller.
        context.startActivity(intent)
    }

}
