package quabevio.melvovio.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import quabevio.melvovio.store.views.navigation.StoreTabsEnum
import core.otFoundation.logging.otSessionStatus

object StoreLauncher {

    /**
     * These extra keys must match StoreActivity's constants. A null startingRoute makes the store
     * fall back to startingTab.
     */
    fun launchStore(
        context: Context,
        startingRoute: String?,
        startingTab: StoreTabsEnum = StoreTabsEnum.HOME,
        hideNavigationTabs: Boolean = false,
        storeButtonSource: String? = null,
        storeButtonSourceId: String? = null,
        launchAsNewTask: Boolean = false,
        includeLib: Boolean = false,
        category: String? = null,
        alwaysCloseForFirstRun: Boolean = false,
    ) {
        // The "unknown" source is not logged.
        if (storeButtonSource != null && storeButtonSource != "unknown") {
            // log where the store was opened from
            otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", storeButtonSource)
        }

        // The source id is logged only for the fullscreen_ad and message sources; any other id is
        // dropped.
        if (storeButtonSourceId != null) {
            if (storeButtonSource == "fullscreen_ad") {
                otSessionStatus.Instance().LogStateForKeyAsString("store_linked_from_ad_id", storeButtonSourceId)
            } else if (storeButtonSource == "message") {
                otSessionStatus.Instance().LogStateForKeyAsString("store_linked_from_message_id", storeButtonSourceId)
            }
        }


        // launch the store
        val intent = Intent(context, StoreActivity::class.java)
        val extras = Bundle()
        extras.putString("starting_route", startingRoute)
        extras.putString("starting_tab", startingTab.route)
        extras.putBoolean("hide_navigation_tabs", hideNavigationTabs)
        // Asked for by pages opened together with the library (the endowment product page).
        extras.putBoolean("include_lib", includeLib)
        // The page group the store was opened for, and whether it closes back to first run.
        extras.putString("category", category)
        extras.putBoolean("always_close_for_first_run", alwaysCloseForFirstRun)
        intent.putExtras(extras)
        // Reuses an existing StoreActivity, clearing activities above it, and delivers this intent
        // to onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // Callers outside an activity context (or that want the store on its own task) ask for a new task.
        if (launchAsNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
