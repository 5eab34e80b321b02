package quabevio.melvovio.store

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.store.repos.StoreDownloadRepo
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.views.MainStoreScreen
import quabevio.melvovio.store.views.navigation.StoreTabsEnum
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.UIUtils
import com.melvovio.bible.BaseActivity
import core.otBook.library.otLibrary

/**
 * Hosts the Compose store UI and turns launch and re-delivered intents into navigation on the
 * store's NavHostController.
 */
class StoreActivity : BaseActivity() {

    companion object {
        const val HIDE_NAVIGATION_TABS = "hide_navigation_tabs"
        const val STARTING_ROUTE = "starting_route"
        const val STARTING_TAB = "starting_tab"
    }

    /**
     * Assigned from inside setContent, so it stays null until the first composition; handleIntent
     * does nothing while it is null.
     */
    var navController: NavHostController? = null
    /**
     * Separates the launch intent, which also builds the back stack, from later intents, which
     * navigate directly.
     */
    private var firstIntentHandled = false

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // lock all phones in the "store" to portrait
        if (! UIUtils.isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }


        val hideNavigationTabs = intent?.getBooleanExtra(HIDE_NAVIGATION_TABS, false) ?: false
        // A non-null starting route only decides whether a back button shows; the actual
        // navigation happens in handleIntent.
        val startingRoute = intent?.getStringExtra(STARTING_ROUTE)

        AnalyticsDelegate.logEvent("store", "open")

        setContent {

            val navController = rememberNavController()
            this@StoreActivity.navController = navController

            QuabeVioTheme {
                MainStoreScreen(
                    navController = navController,
                    hideNavigationTabs = hideNavigationTabs,
                    hideFullscreenAd = (startingRoute != null),
                    onOpenDocInMain = ::onOpenDocInMain,
                    onPurchaseProduct = ::onPurchaseProduct,
                    finish = ::finish,
                )
            }

            // Runs after the first composition, when navController has been assigned, so the
            // launch intent can navigate.
            LaunchedEffect(navController) {
                if (navController != null && !firstIntentHandled) {
                    handleIntent(intent)
                    firstIntentHandled = true
                }
            }
        }
    }


    public override fun onDestroy() {
        super.onDestroy()

        // clean up fullscreen ad state when leaving the store
        quabevio.melvovio.fullscreenAd.repo.FullscreenAdRepo.cleanupExitingStore()

        StoreDownloadRepo.storeActivityFinishingCleanUpListener()
    }

    /**
     * With SINGLE_TOP, a running store receives repeat launches here instead of being recreated.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }


    private fun handleIntent(intent: Intent?) {
        // starting_route wins over starting_tab; if both are missing, the intent is ignored.
        val startingRoute = intent?.getStringExtra("starting_route") ?: intent?.getStringExtra("starting_tab") ?: return

        val hideNavigationTabs = intent?.getBooleanExtra("hide_navigation_tabs", false) ?: false

        val navController = this.navController ?: return
        val HOME_ROUTE = StoreTabsEnum.HOME.route

        // On the first intent, home sits under the starting route so that back leads to the home
        // tab.
        if (firstIntentHandled == false) {
            if (hideNavigationTabs) {
                navController.navigate(startingRoute) {
                    // clear the back stack and stay at that page if we are already on it
                    popUpTo(0)
                    launchSingleTop = true
                }
                return
            }

            // put the home route below the starting route, unless the starting route is home itself
            if (startingRoute != HOME_ROUTE) {
                navController.navigate(HOME_ROUTE) {
                    launchSingleTop = true
                    restoreState = true
                }
                navController.navigate(startingRoute) {
                    // restore the state from the last time we were at this route
                    launchSingleTop = true
                    restoreState = true
                }
            } else {
                navController.navigate(HOME_ROUTE) {
                    // restore the state from the last time we were at this route
                    launchSingleTop = true
                    restoreState = true
                }
            }
        } else {
            // the first intent has been handled, so navigate straight to the route
            navController.navigate(startingRoute) {
                // restore the state from the last time we were at this route
                launchSingleTop = true
                restoreState = true
            }
        }
    }


    /**
     * Audio opens the player and keeps the store open; any other document opens in the reader and
     * closes the store.
     */
    private fun onOpenDocInMain(productId: Long) {
        // open doc (check document type and open audio player if you need to)
        val doc = otLibrary.getInstance().getDocument(productId)

        // document type 2 is audio
        if (doc.getDocumentType() == 2) {
            // open the audio player
            AudioPlayerFragment.launchProduct(this, productId, null, "store")
        } else {
            // open the reader
            // send null for the otTextTag, to launch the main book in the document
            quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo.openDocumentInMainWebView(doc, null)

            // close the store because we just launched bible reader
            finish()
        }
    }


    /**
     * The button source comes from StoreRepo, while the detail source comes from the screen that
     * started the purchase.
     */
    private fun onPurchaseProduct(firstProductId: Long, storeDetailSource: String, storeDetailSourceId: String) {
        GooglePlayBillingManager.launchInAppBillingFlow(
                this,
                firstProductId.toString(),
                storeButtonSource = StoreRepo.getStoreButtonSource(),
                storeButtonSourceId = StoreRepo.getStoreButtonSourceId(),
                storeDetailSource = storeDetailSource,
                storeDetailSourceId = storeDetailSourceId,
        )
    }
}
