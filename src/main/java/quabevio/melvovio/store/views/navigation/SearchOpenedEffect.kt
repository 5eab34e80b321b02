/*
 * Returns a coroutine block for a Compose effect that logs the store's open-search analytics
 * event.
 */
package quabevio.melvovio.store.views.navigation

import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import kotlinx.coroutines.CoroutineScope

fun searchOpenedEffect(): suspend CoroutineScope.() -> Unit = {
    AnalyticsDelegate.logEvent(
        "store",
        "open_search"
    )
}
