/*
 * Hosts the subscription screens as a Compose navigation graph and reacts to purchase-related bus
 * events by navigating within it or handing off to the library. onCreate registers on both event
 * buses, picks a start route and builds the UI, which stores the nav controller in a field. The
 * @Subscribe handlers read that field later, and onDestroy unregisters from both buses. A
 * completed purchase either opens an in-graph dialog or launches the library and finishes,
 * depending on the purchased subscription's flavor.
 */
package quabevio.melvovio.fragments.subscriptions

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import quabevio.melvovio.fragments.library.LibraryLauncher
import quabevio.melvovio.fragments.library.libraryRepo.LibrarySubscriptionTutorial
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionChooseVolumesEvent
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionEventBus
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionPurchaseEvent
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionNavigation
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.iap.events.EventBusIap
import quabevio.melvovio.iap.events.EventPostPurchaseEvent
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ReadingModeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

class SubscriptionActivity : ComponentActivity() {
    /**
     * Null until the first composition runs; the post-purchase handler checks it before
     * navigating.
     */
    private var mNavController: NavHostController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Transparent scrims let the Compose background show behind the status bar, and isDarkMode
        // decides the icon contrast.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                lightScrim = Color.Transparent.toArgb(),
                darkScrim = Color.Transparent.toArgb(),
                detectDarkMode = ::isDarkMode,
            ),
        )

        // Registration must happen before any purchase flow starts, otherwise the @Subscribe
        // handlers below would not receive its events.
        SubscriptionEventBus.getDefault()?.register(this)
        EventBusIap.getDefault().register(this)

        // Callers can choose the first screen through the STARTING_ROUTE extra; without it the
        // overview opens with an UNKNOWN origin.
        val startingRoute = intent.getStringExtra(STARTING_ROUTE)
            ?: SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
                fromLocationEnum = SubscriptionLocationsEnum.UNKNOWN
            )
        setContent {
            QuabeVioTheme {
                Box(
                    modifier = Modifier
                        .background(QuabeVioTheme.colors.otLibraryBackground)
                        .safeDrawingPadding(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // rememberNavController keeps one instance across recompositions, so this
                    // reassignment stores the same controller each time.
                    mNavController = rememberNavController()
                    SubscriptionNavigation(
                        startingRoute,
                        mNavController!!,
                        finish = ::finish
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        SubscriptionEventBus.getDefault()?.unregister(this)
        EventBusIap.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: SubscriptionPurchaseEvent) {
        GooglePlayBillingManager.launchSubscriptionBillingFlow(this, event.basePlan)
    }

    @Subscribe
    fun onEvent(event: EventPostPurchaseEvent) {
        // A failed purchase leaves the current screen unchanged.
        if (event.hasError()) {
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val subRepo = SubscriptionFeedRepo()
            val feed =
                SubscriptionFeedParser.subscriptionMarketingFeed.value
            // A base plan missing from the feed gives null here, and the null flavor then fails
            // the comparison, so it falls to the else branch.
            val sub = subRepo.getSubscriptionForBasePlanId(event.basePlanId, feed)
            if (sub?.flavor.equals("comsub", ignoreCase = true) && mNavController != null){
                // A subscription with no billing_id column value passes -1 to the dialog route.
                mNavController?.navigate(SubscriptionScreenRoutes.SubscriptionPurchasedDialog.withArgs(event.subscription?.getInt64AtColumnNamed(
                    "billing_id"
                ) ?: -1))
            } else {
                // Any non-"comsub" purchase, or one arriving before the controller exists, queues
                // the library tutorial and leaves this activity.
                LibrarySubscriptionTutorial.requestTutorialToBeShown(event)
                LibraryLauncher.launchLibrary(
                    this@SubscriptionActivity,
                    quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes.MainLibraryScreen.route
                )
                finish()
            }
        }
    }

    @Subscribe
    fun onEvent(event: SubscriptionChooseVolumesEvent) {
        // Volume selection takes place in the library, so the base plan id is passed along in the
        // route and this activity closes.
        LibraryLauncher.launchLibrary(
            this,
            quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes.SubscriptionVolumeScreen.withArgs(
                event.basePlanId
            )
        )
        finish()
    }

    /**
     * Edge-to-edge status bar style follows the app's reading mode instead of the system theme.
     */
    private fun isDarkMode(resources: Resources): Boolean {
        return activityResourcesCallback(resources)
    }

    companion object {
        const val STARTING_ROUTE: String = "subscription_starting_route"

        @JvmStatic
        fun activityResourcesCallback(resources: Resources): Boolean {
            // The resources argument is unused; only the reading mode decides.
            return ReadingModeUtils.getInstance().isDarkMode()
        }

    }
}
