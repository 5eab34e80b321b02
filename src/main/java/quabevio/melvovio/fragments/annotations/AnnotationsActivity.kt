/*
 * Hosts the annotation screens in a full activity. It reads a window id and an optional serialized
 * start screen from the launching intent, then renders AnnotationNavigation over a back stack held
 * in Compose state. Forward navigation pushes keys onto that stack, and back pops them until only
 * one entry is left, at which point the activity finishes. While alive, the activity is registered
 * on the annotations event bus, so close and billing events posted elsewhere finish it or launch a
 * purchase. It registers in onCreate and unregisters in onDestroy.
 */
package quabevio.melvovio.fragments.annotations

import android.os.Bundle
import android.view.ActionMode
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.activities.EmptyActionMode
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.fragments.annotations.events.AnnotationsEventBus
import quabevio.melvovio.fragments.annotations.events.CloseAnnotations
import quabevio.melvovio.fragments.annotations.events.LaunchPurchaseEnhancedNotesBillingFlow
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationNavigation
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.themes.QuabeVioTheme
import com.melvovio.bible.BaseActivity
import core.otFoundation.logging.otSessionStatus
import kotlinx.serialization.json.Json
import org.greenrobot.eventbus.Subscribe

class AnnotationsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes before content is set so events posted during composition reach this
        // instance; the safe call skips it when no default bus exists.
        AnnotationsEventBus.getDefault()?.register(this)
        // A missing extra yields window 1.
        val window = intent.getIntExtra(
            WINDOW_ID,
            1
        )
        // An unparsable or missing key falls back to the overview screen
        val startNavKey = intent.getStringExtra("nav_key")?.let { navKey ->
            runCatching { Json.decodeFromString<AnnotationScreenNavKey>(navKey) }.getOrNull()
        } ?: AnnotationScreenNavKey.AnnotationOverviewScreen()
        setContent {
            QuabeVioTheme {
                Box(
                    modifier = Modifier
                        .background(QuabeVioTheme.colors.otLibraryBackground)
                        .safeDrawingPadding(),
                    contentAlignment = Alignment.TopStart
                ) {
                    val backStack = remember { mutableStateListOf<NavKey>(startNavKey) }
                    // Back finishes the activity when one entry remains rather than popping it, so
                    // the rendered stack is never emptied.
                    AnnotationNavigation(
                        window,
                        ContainingWindowEnum.ACTIVITY,
                        backStack = backStack,
                        onNavigate = { key: NavKey -> backStack.add(key) },
                        onBack = {
                            if (backStack.size <= 1) {
                                finish()
                            } else {
                                backStack.removeLastOrNull()
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        OTFragmentActivity.clearBackStack()
        // This pairs with the registration in onCreate so the bus keeps no reference to a
        // destroyed activity.
        AnnotationsEventBus.getDefault()?.unregister(this)
    }

    @Subscribe
    fun onEvent(event: CloseAnnotations) {
        finish()
    }


    /**
     * Hands back an EmptyActionMode wrapping the callback instead of the system action mode.
     */
    override fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode? {
        return EmptyActionMode(callback)
    }

    @Subscribe
    fun onEvent(event: LaunchPurchaseEnhancedNotesBillingFlow) {
        // The button source is logged to session state before billing starts, and is also passed
        // along to the billing call.
        otSessionStatus.Instance().LogStateForKeyAsString(
            "store_button_source",
            event.storeButtonSource
        )
        GooglePlayBillingManager.launchInAppBillingFlow(
            this,
            event.billingId,
            event.storeButtonSource,
            null,
            null,
            null
        )
    }

    companion object {
        const val STARTING_ROUTE = "StartingRoute"
        /**
         * Intent extra key for the window id read in onCreate.
         */
        const val WINDOW_ID = "WindowID"
    }
}
