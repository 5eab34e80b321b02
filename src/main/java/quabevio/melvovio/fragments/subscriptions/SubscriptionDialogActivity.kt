/*
 * Shows the subscription flow as a dimmed, size-capped dialog window whose Compose content is
 * driven by a navigation controller that starts at a route taken from the intent. Between onCreate
 * and onDestroy it listens on two event buses. A purchase request starts billing. A successful
 * post-purchase event either opens the purchased dialog or hands off to the library. A volume
 * choice opens the library's volume screen. The nav controller is kept in a field so event
 * handlers can navigate once composition has set it.
 */
package quabevio.melvovio.fragments.subscriptions

import android.content.res.Resources
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import quabevio.melvovio.fragments.library.LibraryLauncher
import quabevio.melvovio.fragments.library.libraryRepo.LibrarySubscriptionTutorial
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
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
import quabevio.melvovio.views.tutorials.repo.TutorialRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

class SubscriptionDialogActivity : ComponentActivity() {
    /**
     * Null until the first composition runs, so a post-purchase event that arrives earlier takes
     * the library branch instead of navigating.
     */
    private var mNavController: NavHostController? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With dimAmount 0.6 on a 0 to 1 scale, the screen underneath shows through at 40%
        // brightness.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val lp: WindowManager.LayoutParams = window.attributes
        lp.dimAmount = 0.6f
        window.attributes = lp
        // The status bar is transparent in both modes, and its icon contrast follows the app's
        // reading-mode dark setting, not the system theme.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                Color.Transparent.toArgb(),
                Color.Transparent.toArgb(),
                detectDarkMode = { resources: Resources -> dialogResourcesCallback(resources) }
            ),
        )
        // Registration is undone in onDestroy, or the buses would keep this activity alive. If
        // SubscriptionEventBus.getDefault() is null, no subscription events arrive.
        SubscriptionEventBus.getDefault()?.register(this)
        EventBusIap.getDefault().register(this)
        //Extract data from intent:
        val startingRoute = intent.getStringExtra(STARTING_ROUTE)
        // With no extra, the flow opens on the overview screen with an UNKNOWN origin, so callers
        // choose the first screen by setting STARTING_ROUTE.
        val route =
            startingRoute ?: SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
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
                    // On large screens the content stays at most 500 by 800 dp. On smaller ones
                    // sizeIn sets no minimum, so the content shrinks to fit.
                    Box(
                        modifier = Modifier.sizeIn(
                            maxWidth = 500.dp,
                            maxHeight = 800.dp
                        ),
                        contentAlignment = Alignment.Center
                    ) {
                        // rememberNavController returns the same controller across recompositions,
                        // so reassigning the field keeps it pointing at that one instance.
                        mNavController = rememberNavController()
                        // Passing finish lets screens inside the graph close the activity.
                        SubscriptionNavigation(
                            route,
                            mNavController!!,
                            finish = ::finish
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        SubscriptionEventBus.getDefault()?.unregister(this)
        EventBusIap.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe
    fun onEvent(event: SubscriptionPurchaseEvent) {
        // Google Play billing runs with this activity as host, and its outcome comes back later as
        // an EventPostPurchaseEvent.
        GooglePlayBillingManager.launchSubscriptionBillingFlow(this, event.basePlan)
    }

    @Subscribe
    fun onEvent(event: EventPostPurchaseEvent) {
        // A failed purchase does nothing here, and the dialog stays on its current screen.
        if (!event.hasError()) {
            lifecycleScope.launch(Dispatchers.Main) {
                // Looks up the base plan in the feed's current parsed value. If it isn't found,
                // subscription is null and control goes to the library branch.
                val subscriptionFeed = SubscriptionFeedRepo()
                val subscription =
                    subscriptionFeed.getSubscriptionForBasePlanId(
                        event.basePlanId,
                        SubscriptionFeedParser.subscriptionMarketingFeed.value
                    )
                val flavor = subscription?.flavor
                // The flavor compare ignores case, so "ComSub" matches and any other flavor goes
                // to the library.
                if(mNavController != null && subscription != null && flavor != null && flavor.equals("comsub", ignoreCase = true)) {
                    // The billing id is -1 when the event carries no subscription or the column
                    // read yields null.
                    mNavController?.navigate(
                        SubscriptionScreenRoutes.SubscriptionPurchasedDialog.withArgs(
                            event.subscription?.getInt64AtColumnNamed("billing_id") ?: -1L
                        )
                    )
                } else {
                    // The tutorial is queued before the library launches, so the library can pick
                    // it up at the stored library position.
                    LibrarySubscriptionTutorial.requestTutorialToBeShown(event)
                    LibraryLauncher.launchLibrary(
                        this@SubscriptionDialogActivity,
                        TutorialRepo.libraryPosition.value,
                        true
                    )
                    finish()
                }
            }
        }
    }

    @Subscribe
    fun onEvent(event: SubscriptionChooseVolumesEvent) {
        // Opens the library directly on the volume screen for the chosen base plan, then closes
        // this dialog.
        LibraryLauncher.launchLibrary(
            this, LibraryScreenRoutes.SubscriptionVolumeScreen.withArgs(
                event.basePlanId
            )
        )
        finish()
    }

    companion object {
        /**
         * Intent extra key whose string value is used as the first navigation route.
         */
        const val STARTING_ROUTE = "subscription_starting_route"

        @JvmStatic
        fun dialogResourcesCallback(resources: Resources): Boolean = ReadingModeUtils.getInstance().isDarkMode()
    }
}
