/*
 * Hosts the Compose library screen and turns library navigation events into activity launches.
 * onCreate registers this activity on LibraryEventBus, starts a library sync off the main thread,
 * builds three view models and renders LibraryScreen from a route read from the launching intent.
 * onDestroy undoes the registration. The @Subscribe handlers open the store, a product page, the
 * fullscreen video player or the system wireless settings. LibraryViewModel is given a close
 * callback, so the view model can end this screen itself.
 */
package quabevio.melvovio.fragments.library

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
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
import com.melvovio.bible.BaseActivity
import core.otBook.library.otLibrary
import core.otFoundation.analytics.AnalyticsParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

class LibraryActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key whose value is a LibraryScreenRoutes route string, read once in
         * onCreate.
         */
        const val STARTING_ROUTE: String = "STARTING_ROUTE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so events reach this activity only while it
        // exists; the safe call skips registration when getDefault returns null.
        LibraryEventBus.getDefault()?.register(this)

        Dispatchers.IO.let {
            // Runs the sync on the IO dispatcher so it does not block the main thread; the
            // coroutine belongs to lifecycleScope.
            lifecycleScope.launch(it) {
                otLibrary.getInstance().startSync(false, null)
            }
        }

        // Hides the keyboard and finishes the activity.
        val helper: () -> Unit = {
            val inputMethodManager: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            finish()
        }

        // The provider is scoped to this activity and returns the same LibraryViewModel across
        // configuration changes; the factory hands it the close callback defined above.
        val vm: LibraryViewModel = ViewModelProvider(this, LibraryViewModelFactory(application, helper))[LibraryViewModel::class.java]
        // The viewModels delegate is lazy, so this view model is only created when it is first
        // read, which happens when it is passed to LibraryScreen.
        val recommendedSubscriptionViewModel: RecommendedSubscriptionAdViewModel by viewModels(factoryProducer = { RecommendedSubscriptionAdViewModelFactory(SubscriptionLocationsEnum.RECOMMENDED) })
        val wishListViewModel: WishListViewModel = ViewModelProvider(this)[WishListViewModel::class.java]
        // Registers the view model for this activity's lifecycle callbacks.
        lifecycle.addObserver(vm)

        // Without the extra the screen opens at LibraryScreenRoutes.MainLibraryScreen.route.
        val startingRoute = intent.getStringExtra(STARTING_ROUTE) ?: LibraryScreenRoutes.MainLibraryScreen.route

        setContent {
            QuabeVioTheme() {
                Box(modifier = Modifier
                    .background(QuabeVioTheme.colors.otLibraryBackground)
                    .safeDrawingPadding(),
                    contentAlignment = Alignment.TopStart
                ) {
                    LibraryScreen(startingRoute, vm, recommendedSubscriptionViewModel, wishListViewModel)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops the bus from delivering events to a destroyed activity.
        LibraryEventBus.getDefault()?.unregister(this)
    }

    @Subscribe
    fun onEvent(event: OpenStore) {
        // Checks the network first: when offline the store is not opened and only a long toast is
        // shown.
        if (QuabeVioApplication.getInstance().networkConnected()) {
            // The store opens at its default page, with the button source fixed to "library".
            StoreLauncher.launchStore(this, null, storeButtonSource = "library")
        } else {
            Toast.makeText(this, R.string.network_access_is_unavailable, Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe
    fun openVideo(event: LibraryOpenVideo) {
        // Logs the open before launching; the spread passes the three AnalyticsParam values as
        // varargs.
        AnalyticsDelegate.logEvent(
            "video_player",
            "video_player_open_video",
            *arrayOf(
                AnalyticsParam("product_id", event.videoProductId),
                AnalyticsParam("track_id", event.trackId),
                AnalyticsParam("source", "library")
            )
        )
        // The player route carries the product id and URL from the event; the track id is only
        // logged.
        VideoLauncher.launchVideoFullscreen(VideoScreenNavKey.VideoPlayerScreen(event.videoProductId, event.url), this)
    }

    @Subscribe
    fun showNetworkSettings(event: ShowNetworkSettings) {
        // Opens the system wireless settings screen.
        val i = Intent(Settings.ACTION_WIRELESS_SETTINGS)
        startActivity(i)
    }


    @Subscribe
    fun onEvent(event: OpenProductPage) {
        // Opens the store directly on a product page with the DEFAULT page type; unlike OpenStore
        // there is no network check, and the button source comes from the event.
        StoreLauncher.launchStore(this,
            StoreScreenRoutes.StoreProductPage.withArgs(event.productId, event.productFormEnum, ProductPageTypeEnum.DEFAULT, event.storeDetailSource, event.storeDetailSourceId),
            storeButtonSource = event.storeButtonSource)
    }
}
