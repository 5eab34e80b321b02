/*
 * Runs the first-run onboarding flow in Compose. Two view models share one FirstRunRepo and feed
 * FirstRunNavigation, shown either full screen or in a centred card depending on the window size
 * class. The Bible chooser view model gets a callback that reaches finishFirstRun through the
 * companion's activeActivity, so completion always acts on the live activity instance. Completion
 * marks first run done, removes products, registers the installed ones and then closes through
 * completeFirstRun. From onCreate to onDestroy the activity listens on two event buses: purchase
 * requests start billing, and successful purchases move navigation on, while pause and resume log
 * analytics for the current screen.
 */
package quabevio.melvovio.firstRun

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import quabevio.melvovio.activities.QuabeVioMainActivity
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.firstRun.repos.FirstRunRepo
import quabevio.melvovio.firstRun.viewModels.BibleChooserViewModel
import quabevio.melvovio.firstRun.viewModels.BibleChooserViewModelFactory
import quabevio.melvovio.firstRun.viewModels.GatherInterestViewModel
import quabevio.melvovio.firstRun.viewModels.GatherInterestViewModelFactory
import quabevio.melvovio.firstRun.views.FR_FURTHEST_SCREEN
import quabevio.melvovio.firstRun.views.FirstRunNavigation
import quabevio.melvovio.firstRun.views.FirstRunScreenRoutes
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionMarketingFeedGson
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionEventBus
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionPurchaseEvent
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.fragments.updatedfirstrun.RegisterProductsTask
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.iap.events.EventBusIap
import quabevio.melvovio.iap.events.EventPostPurchaseEvent
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ActivityManager
import quabevio.melvovio.util.ReadingModeUtils
import quabevio.melvovio.util.UIUtils
import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.analytics.otAnalyticsManager
import core.otFoundation.application.otTelemetry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import unnamed.JsonArrayValue
import unnamed.SettingsManager

class FirstRunActivity : FragmentActivity() {

    /**
     * Filled in during composition by rememberNavController, so it is null until setContent first
     * composes. For that reason onPause, onResume and the purchase handler reach it only through
     * safe calls.
     */
    private var mNavHost: NavHostController? = null
    /**
     * Created once per activity instance and handed to both view model factories in onCreate, so
     * the chooser and the interest screens work on the same repo state.
     */
    private val firstRunRepo = FirstRunRepo()

    /**
     * Finish first run, complete what we have done so far.
     */
    private fun finishFirstRun(backStackEntry: NavBackStackEntry) {
        // Only the first call does the full completion. Once the flag is set, a later call takes
        // the else branch, which closes at once without removing or registering products.
        if (!FirstRunUtil.getNewFirstRunCompleted()) {
            SettingsManager.getInstance().setBoolean(145, UIUtils.isTablet(), true)
            // The flag is set at once, before the asynchronous product work below finishes. Any
            // repeat call in the meantime therefore goes to the else branch instead of starting
            // the chain again.
            FirstRunUtil.setNewFirstRunCompleted()

            FirstRunUtil.setTutorialCompletedStatus(false)

            FirstRunUtil.removeNotProducts {
                // Runs inside the removeNotProducts callback, so the finished telemetry is sent
                // only after the removal step reports back.
                otTelemetry.Instance().FinishedFirstRun()
                // Register the installed products, then close first run on the main thread
                RegisterProductsTask.registerInstalledProducts {
                    // The registration callback can arrive off the main thread, so finishing is
                    // moved onto Main. Because this uses lifecycleScope, the launch is cancelled
                    // if the activity is already destroyed, and completeFirstRun then does not run
                    // for it.
                    lifecycleScope.launch(Dispatchers.Main) {
                        completeFirstRun(this@FirstRunActivity)
                    }
                }
            }

            // track various analytics things
            val products = JsonArrayValue()
            // This analytics block runs straight after the asynchronous chain is started. The
            // event is therefore logged without waiting for registration, using the product list
            // as it stands at that moment.
            for (item in FirstRunUtil.getProducts()) {
                products.array.put(item)
            }

            // The screen parameter falls back to an empty string when the back stack entry has no
            // arguments or no launchedFrom value.
            AnalyticsDelegate.logEvent(
                "first_run",
                "complete_first_run",
                *arrayOf(
                    AnalyticsParam("screen", backStackEntry.arguments?.getString("launchedFrom", "") ?: ""),
                    AnalyticsParam("show_count", FirstRunUtil.getFirstRunStartCount()),
                    AnalyticsParam("duration", FirstRunUtil.durationFromStart),
                    AnalyticsParam("suspended", FirstRunUtil.firstRunSuspended),
                    AnalyticsParam("bible_toggle_count", FirstRunUtil.firstRunBiblesToggled),
                    AnalyticsParam("selected_bibles", products),
                    AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309))))
        } else {
            // Path for when first run is already marked complete: the main activity and telemetry
            // are told directly, and the activity closes.
            ActivityManager.Instance().GetAsQuabeVioMainActivity<QuabeVioMainActivity>().onInitComplete()
            otTelemetry.Instance().SetFirstRunComplete(true)
            finish()
        }
    }

    /**
     * Returns a best effort guess for the analytics screen name of the given route.
     */
    private fun getAnalyticsScreenNameFromRoute(route: String): String {
        // Matching is case-insensitive and uses substring containment, so a route that carries
        // argument segments after a known route name still maps to that name. The checks run in
        // order and the first hit wins; a route that matches none of them gives an empty string.
        return if (route.lowercase().contains(FirstRunScreenRoutes.BibleChooserRoute.route.lowercase())) {
            "bibles"
        } else if (route.lowercase().contains(FirstRunScreenRoutes.GatherInterestRoute.route.lowercase())) {
            "interests"
        } else if (route.lowercase().contains(FirstRunScreenRoutes.CreateAccountRoute.route.lowercase()) || route.lowercase().contains(FirstRunScreenRoutes.LoginRoute.route.lowercase())) {
            "account"
        } else if (route.lowercase().contains(FirstRunScreenRoutes.NecessaryDownloadRoute.route.lowercase())) {
            "downloads"
        } else if (route.lowercase().contains(FirstRunScreenRoutes.HelpMeChooseRoute.route.lowercase())) {
            "help_me_choose"
        } else if (route.lowercase().contains(SubscriptionScreenRoutes.SubscriptionOverviewScreen.route.lowercase())) {
            "subscription_purchase"
        } else ""
    }

    /**
     * The opt-in is needed for calculateWindowSizeClass, which is used inside setContent below.
     */
    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hook up the event buses
        EventBusIap.getDefault().register(this)
        // getDefault can return null here, so registration is skipped in that case, and onDestroy
        // unregisters with the same safe call.
        SubscriptionEventBus.getDefault()?.register(this)

        // Update the status/navigation bar to handle edge to edge
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                Color.Transparent.toArgb(),
                Color.Transparent.toArgb()
            ) { ReadingModeUtils.getInstance().isDarkMode() },
        )

        // Both view models share the one firstRunRepo instance. They are made before setContent: made
        // inside the composition, the coroutines their init starts ran inside its snapshot and could
        // not read the states their repo had made since on the IO thread.
        activeActivity = this
        // viewModels is lazy, and reading value forces both view models to be created at this
        // point. The finish callback looks up activeActivity each time it is called instead of
        // capturing this. A view model kept across recreation therefore finishes the current
        // instance, and the call does nothing if no instance is registered.
        val firstRunViewModel: BibleChooserViewModel = viewModels<BibleChooserViewModel>(
            factoryProducer = { BibleChooserViewModelFactory({ entry: NavBackStackEntry -> activeActivity?.finishFirstRun(entry) }, firstRunRepo) }
        ).value
        val gatherInterestViewModel: GatherInterestViewModel = viewModels<GatherInterestViewModel>(
            factoryProducer = { GatherInterestViewModelFactory(firstRunRepo) }
        ).value
        setContent {
            QuabeVioTheme {
                // Keyed on Unit, so it runs once each time this composition starts. A recreated
                // activity builds a new composition and logs begin_first_run again.
                LaunchedEffect(Unit) {
                    AnalyticsDelegate.logEvent("first_run", "begin_first_run", true)
                }

                // rememberNavController returns the same controller on every recomposition.
                // Assigning it here each time keeps the field in step for the lifecycle callbacks
                // and event handlers outside Compose.
                mNavHost = rememberNavController()

                val windowSizeClass = calculateWindowSizeClass(this)
                // A window that is compact in either direction gets the full-screen layout. For
                // example, a phone in landscape has compact height, so it lands here and is locked
                // to portrait; only windows that are not compact in either direction get the card
                // layout.
                if (windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact || windowSizeClass.heightSizeClass == WindowHeightSizeClass.Compact) {
                    // Make sure they are in portrait mode if they are not taking up the full screen
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                    Box(
                        modifier = Modifier
                            .safeDrawingPadding(),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Surface(modifier = Modifier.fillMaxSize(), color = QuabeVioTheme.colors.otLibraryBackground) {
                            // The non-null assertion relies on the assignment a few lines above in
                            // the same composition.
                            FirstRunNavigation(firstRunViewModel, gatherInterestViewModel, mNavHost!!)
                        }
                    }
                } else {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .safeDrawingPadding()
                            .padding(30.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The card is capped at 550 by 800 dp and centred inside the 30 dp
                        // padding. On large screens the flow therefore appears as a floating
                        // dialog-sized panel.
                        Card(
                            modifier = Modifier
                                .widthIn(min = 0.dp, max = 550.dp)
                                .heightIn(min = 0.dp, max = 800.dp)
                                .align(Alignment.Center),
                            elevation = CardDefaults.cardElevation(
                                defaultElevation = 10.dp,
                            ),
                        ) {
                            Surface(modifier = Modifier.fillMaxSize(), color = QuabeVioTheme.colors.otLibraryBackground) {
                                FirstRunNavigation(firstRunViewModel, gatherInterestViewModel, mNavHost!!)
                            }
                        }
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        // The identity check stops an older instance's destroy from clearing the slot after a
        // newer instance has already registered itself.
        if (activeActivity === this) activeActivity = null
        SubscriptionEventBus.getDefault()?.unregister(this)
        EventBusIap.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Fired when a subscription screen asks to buy. It starts the Play billing flow for the
     * event's base plan, hosted by this activity.
     */
    @Subscribe
    fun onEvent(event: SubscriptionPurchaseEvent) {
        GooglePlayBillingManager.launchSubscriptionBillingFlow(this, event.basePlan)
    }

    override fun onPause() {
        // A suspend is logged only while first run is still incomplete. A resume is logged
        // whenever a route exists.
        if (!FirstRunUtil.getNewFirstRunCompleted()) {
            val route = mNavHost?.currentBackStackEntry?.destination?.route
            // A null or blank route means navigation has not composed yet, so no event is sent.
            if (!route.isNullOrBlank()) {
                AnalyticsDelegate.logEvent(
                    "first_run",
                    "suspend_app",
                    *arrayOf(
                        AnalyticsParam("screen", getAnalyticsScreenNameFromRoute(route)),
                        AnalyticsParam("show_count", FirstRunUtil.getFirstRunStartCount()),
                        AnalyticsParam("duration", FirstRunUtil.durationFromStart),
                        AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309))
                    )
                )
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        val route = mNavHost?.currentBackStackEntry?.destination?.route
        // As with suspend, nothing is logged until the navigation host has a current destination.
        if (!route.isNullOrBlank()) {
            AnalyticsDelegate.logEvent(
                "first_run",
                "resume_app",
                *arrayOf(
                    AnalyticsParam("screen", getAnalyticsScreenNameFromRoute(route)),
                    AnalyticsParam("show_count", FirstRunUtil.getFirstRunStartCount()),
                    AnalyticsParam("duration", FirstRunUtil.durationFromStart),
                    AnalyticsParam("suspend_duration", FirstRunUtil.suspendDuration),
                    AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309))
                )
            )
        }
    }

    @Subscribe
    fun onEvent(event: EventPostPurchaseEvent) {
        // Purchases that report an error are ignored entirely: no analytics and no navigation.
        if (!event.hasError()) {
            // Both the logging and the navigation are moved onto the main thread, because the
            // NavController must be driven from it.
            lifecycleScope.launch(Dispatchers.Main) {

                AnalyticsDelegate.logEvent(
                    "first_run",
                    "purchase_subscription",
                    *arrayOf(
                        AnalyticsParam("product_id", event.basePlanId),
                        AnalyticsParam("subscription_pitch_variant", otAnalyticsManager.Instance().GetCachedExperimentVariant(20250309))
                    )
                )

                AnalyticsDelegate.logEvent(
                    "first_run",
                    "complete_screen",
                    *arrayOf(
                        AnalyticsParam("prev_screen", "subscription_purchase"),
                        AnalyticsParam("next_screen", "downloads"),
                        AnalyticsParam("furthest_screen", FR_FURTHEST_SCREEN.furthestScreen.analyticsName),
                    )
                )

                val repo = SubscriptionFeedRepo()
                // Reads the marketing feed already held by the parser. The nullable cast lets the
                // lookup proceed, and fail over to the else branch, when no feed is loaded.
                val marketingFeed =
                    SubscriptionFeedParser.subscriptionMarketingFeed.value as SubscriptionMarketingFeedGson?
                val sub = repo.getSubscriptionForBasePlanId(event.basePlanId, marketingFeed)
                val subFlavor = sub?.flavor
                // Only a subscription whose flavor equals comsub, ignoring case, opens the
                // purchased dialog for that base plan. A missing feed, a missing subscription or
                // any other flavor goes straight to finishing first run.
                if (mNavHost != null && sub != null && subFlavor != null && subFlavor.equals("comsub", ignoreCase = true)) {
                    mNavHost?.navigate(
                        SubscriptionScreenRoutes.SubscriptionPurchasedDialog.withArgs(
                            event.basePlanId
                        )
                    )
                } else {
                    // Otherwise finish first run
                    mNavHost?.navigate(FirstRunScreenRoutes.FinishFirstRunRoute.withArgs("subscription_purchase"))
                }
            }
        }
    }

    companion object {
        /** The current first-run activity, so a retained view model reaches the live instance. */
        private var activeActivity: FirstRunActivity? = null

        /** Once the installed products are registered: the main activity's start-up completes and first run closes. */
        @JvmStatic
        fun completeFirstRun(activity: FirstRunActivity) {
            // Every step here uses safe calls, so if no main activity is available the completion
            // notice is skipped and closing still goes ahead.
            ActivityManager.Instance()?.GetAsQuabeVioMainActivity<QuabeVioMainActivity>()?.onInitComplete()
            // This sets the same completion flag that finishFirstRun already set before the
            // asynchronous chain began.
            FirstRunUtil.setNewFirstRunCompleted()
            otTelemetry.Instance().SetFirstRunComplete(true)
            // Finishes the instance that was passed in, which is the one whose lifecycleScope ran
            // this, not whatever activeActivity holds now.
            activity.finish()
        }
    }
}
