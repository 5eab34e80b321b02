/*
 * Hosts a Compose library screen inside a fragment view and turns events posted on LibraryEventBus
 * into launches of the store, the fullscreen video player or the system wireless settings.
 * onCreate reads the starting route from the arguments and registers for events, and onDestroy
 * unregisters and hides the keyboard. onCreateView builds three fragment-scoped view models and
 * sets Compose content that creates a NavHostController and stores it in navHostController.
 * onBackPressed relies on that controller, popping the fragment from its container only when the
 * Compose back stack has nothing left to pop.
 */
package quabevio.melvovio.fragments.library

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.activities.OTFragmentPopup
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.OTFragment
import quabevio.melvovio.fragments.library.events.LibraryEventBus
import quabevio.melvovio.fragments.library.events.navigate.LibraryOpenVideo
import quabevio.melvovio.fragments.library.events.navigate.OpenProductPage
import quabevio.melvovio.fragments.library.events.navigate.OpenStore
import quabevio.melvovio.fragments.library.events.navigate.ShowNetworkSettings
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModelFactory
import quabevio.melvovio.fragments.library.views.LibraryScreen
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.video.VideoLauncher
import quabevio.melvovio.fragments.video.views.navigation.VideoScreenNavKey
import quabevio.melvovio.store.StoreLauncher
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModelFactory
import quabevio.melvovio.store.viewModels.WishListViewModel
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ActivityManager
import quabevio.melvovio.views.util.otFragmentViewWrapper

import core.otFoundation.analytics.AnalyticsParam

import org.greenrobot.eventbus.Subscribe

class LibraryFragment2 : OTFragment() {
    /**
     * Assigned from inside the Compose content, so it stays null until the first composition;
     * until then back presses are ignored.
     */
    var navHostController: NavHostController? = null
    /**
     * Holds the main library route until onCreate replaces it with the route from the arguments.
     */
    private var mStartingRoute: String = LibraryScreenRoutes.MainLibraryScreen.route

    private fun handleToolbar() {
        // Only an OTFragmentPopup host has its toolbar and toolbar shadow hidden; any other
        // activity is left unchanged.
        when(activity){
            is OTFragmentPopup -> {
                (activity as OTFragmentPopup).hideToolbar()
                (activity as OTFragmentPopup).hideToolbarShadow()
            }
        }
    }

    /**
     * Returning null supplies no custom toolbar view for this fragment.
     */
    override fun getOverrideToolBar(): RelativeLayout? {
        return null
    }

    override fun onBackPressed() {
        // popBackStack returns false when the Compose graph has nothing to pop, and only then is
        // the fragment removed. A null controller yields null, which is not false, so the press
        // does nothing.
        if (navHostController?.popBackStack() == false) {
            container.pop(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the main library route both when the key is missing and when the fragment
        // has no arguments at all.
        mStartingRoute = arguments?.getString("STARTING_ROUTE", LibraryScreenRoutes.MainLibraryScreen.route) ?: LibraryScreenRoutes.MainLibraryScreen.route

        // Paired with unregister in onDestroy, so the @Subscribe handlers receive events for the
        // fragment's whole lifetime rather than only while its view exists.
        LibraryEventBus.getDefault()?.register(this)
    }

    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The factory gets a callback that pops this fragment from its container, which lets the
        // view model close the screen.
        val libraryViewModel = ViewModelProvider(
            this,
            LibraryViewModelFactory(
                QuabeVioApplication.getInstance()
            ) { this@LibraryFragment2.container.pop(this@LibraryFragment2) }
        )[LibraryViewModel::class.java]

        // A lazy delegate owned by this fragment, so the instance is created on first use inside
        // the composition and survives view recreation.
        val recommendedSubscriptionViewModel: RecommendedSubscriptionAdViewModel by viewModels(
            factoryProducer = { RecommendedSubscriptionAdViewModelFactory(SubscriptionLocationsEnum.RECOMMENDED) },
            ownerProducer = { this })

        val wishListViewModel = ViewModelProvider(this)[WishListViewModel::class.java]

        // register the viewModel with the lifecycle
        lifecycle.addObserver(libraryViewModel)

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.nux_fragment_library_2, container, false)
        val composeView = view.findViewById<ComposeView>(R.id.compose_world)
        composeView.setContent {
            QuabeVioTheme {
                Box(
                    modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart
                ) {

                    // rememberNavController returns the same controller across recompositions, and
                    // reassigning it each time keeps the field pointing at the live one.
                    val navHostControllerState = rememberNavController()
                    navHostController = navHostControllerState

                    LibraryScreen(
                        mStartingRoute,
                        libraryViewModel,
                        recommendedSubscriptionViewModel,
                        wishListViewModel,
                        navHostControllerState
                    )
                }

            }
        }

        handleToolbar()

        // The inflated layout is placed inside the wrapper, and the wrapper is returned as the
        // fragment's view.
        val wrapper: ViewGroup = otFragmentViewWrapper(context, this)
        wrapper.addView(view)

        return wrapper
    }

    override fun onDestroy() {
        super.onDestroy()
        LibraryEventBus.getDefault()?.unregister(this)

        activity?.let { activity->
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden only when the activity has a focused view with a window
            // token.
            if (activity.currentFocus?.windowToken != null)
                imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
        }
    }

    @Subscribe
    fun onEvent(openStore: OpenStore) {
        // True when ActivityManager can return the main activity, which is required before the
        // store is launched.
        val hasForwardDelegate =
            ActivityManager.Instance()?.GetAsQuabeVioMainActivity<android.app.Activity>() != null

        // Either no network or no main activity stops the launch; a long toast is shown on the
        // parent if one exists.
        if (!QuabeVioApplication.getInstance().networkConnected() || !hasForwardDelegate) {
            ActivityManager.Instance().GetParent()?.let {
                Toast.makeText(
                    it,
                    R.string.network_access_is_unavailable,
                    Toast.LENGTH_LONG
                )
                    .show()
            }
            return
        }

        (context)?.let {
            // Passes no starting route and records "library" as the button source.
            StoreLauncher.launchStore(
                context = it,
                startingRoute = null,
                storeButtonSource = "library"
            )
        }
    }

    @Subscribe
    fun openVideo(openVideo: LibraryOpenVideo) {
        // The open event with product, track and source is logged before the launch check, so it
        // is logged even when no activity is attached.
        AnalyticsDelegate.logEvent(
            "video_player",
            "video_player_open_video",
            AnalyticsParam(
                "product_id", openVideo.videoProductId
            ),
            AnalyticsParam(
                "track_id", openVideo.trackId
            ),
            AnalyticsParam(
                "source", "library"
            )
        )

        // The player is launched only while the fragment is attached to an activity.
        this.activity?.let { activity ->
            VideoLauncher.launchVideoFullscreen(
                VideoScreenNavKey.VideoPlayerScreen(
                    videoProductId = openVideo.videoProductId, url = openVideo.url
                ), activity
            )
        }
    }

    /**
     * Deliberately empty; the fragment keeps no state to reset.
     */
    override fun reset() {

    }

    @Subscribe
    fun onEvent(openProductPage: OpenProductPage) {
        (context)?.let {
            // Unlike the OpenStore handler, this runs without a network or main-activity check and
            // opens the product page built from the event's fields with the DEFAULT page type.
            StoreLauncher.launchStore(
                it,
                startingRoute = StoreScreenRoutes.StoreProductPage.withArgs(
                    productId = openProductPage.productId,
                    productFormEnum = openProductPage.productFormEnum,
                    productPageTypeEnum = ProductPageTypeEnum.DEFAULT,
                    storeDetailSource = openProductPage.storeDetailSource,
                    storeDetailSourceId = openProductPage.storeDetailSourceId
                ),
                storeButtonSource = openProductPage.storeButtonSource

            )
        }
    }

    @Subscribe
    fun onEvent(showNetworkSettings: ShowNetworkSettings) {
        // Opens the system wireless settings screen from this fragment.
        val callNetworkSettings = Intent(Settings.ACTION_WIRELESS_SETTINGS)
        startActivity(callNetworkSettings)
    }
}
