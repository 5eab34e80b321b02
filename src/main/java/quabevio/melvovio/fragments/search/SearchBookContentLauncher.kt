package quabevio.melvovio.fragments.search

import android.content.Context
import android.content.Intent
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import kotlinx.serialization.json.Json

/**
 * Launches the search/book-content nav-key stack in a new fullscreen Android Activity.
 *
 * Only calls [Context.startActivity] under the hood, no Compose or ViewModel dependency.
 */
class SearchBookContentLauncher {

    /**
     * Launches [SearchBookContentActivity] with the given [startNavKey].
     *
     * @param startNavKey The first navigation key to display.
     * @param context The Context used to call [Context.startActivity].
     */
    fun launchSearchBookContentFullscreen(
        startNavKey: SearchBookContentScreenNavKey,
        context: Context,
    ) {
        val intent = Intent(context, SearchBookContentActivity::class.java)
        // The key and serializer must match what SearchBookContentActivity decodes. A mismatch
        // makes that activity finish straight away.
        intent.putExtra("nav_key", Json.encodeToString<SearchBookContentScreenNavKey>(startNavKey))
        context.startActivity(intent)
    }
}
