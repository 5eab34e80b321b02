/*
 * Hosts a Compose navigation stack for search and book-content screens, starting from a nav key
 * passed as a JSON string in the "nav_key" intent extra. onCreate decodes that key, finishes at
 * once if it is absent or fails to decode, and otherwise seeds a state-list back stack with it.
 * The navigation composable pushes entries through onNavigate and pops them through onBack.
 */
package quabevio.melvovio.fragments.search

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentNavigation
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import com.melvovio.bible.BaseActivity
import kotlinx.serialization.json.Json

class SearchBookContentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; the safeDrawingPadding on the Box keeps the
        // screens clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // runCatching turns malformed JSON into null instead of crashing the activity.
        val startNavKey: SearchBookContentScreenNavKey? = intent.getStringExtra("nav_key")?.let { str ->
            runCatching { Json.decodeFromString<SearchBookContentScreenNavKey>(str) }.getOrNull()
        }

        if (startNavKey == null) {
            // Returning here keeps setContent from running without a start key.
            finish()
            return
        }

        setContent {
            QuabeVioTheme {
                val activity = this@SearchBookContentActivity
                // Remembered so the stack survives recomposition; it always begins with exactly
                // one entry.
                val backStack = remember { mutableStateListOf<NavKey>(startNavKey) }
                // Created once and kept, so the navigation composable receives the same lambda on
                // every recomposition.
                val onAddBackStack = remember<(NavKey) -> Unit> {
                    { navKey -> backStack.add(navKey) }
                }
                // Closes the activity once the last screen would be popped
                val onRemoveBackStack = remember<() -> Unit>(activity) {
                    {
                        // With a stack of [A, B], back removes B; with only [A], back finishes the
                        // activity, so the stack is never emptied.
                        if (backStack.size <= 1) {
                            activity.finish()
                        } else {
                            backStack.removeLastOrNull()
                        }
                    }
                }
                Box(
                    modifier = Modifier
                        .background(QuabeVioTheme.colors.otLibraryBackground)
                        .safeDrawingPadding(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The activity is opened from the main window (window 1).
                    SearchBookContentNavigation(
                        launchedFromWindowId = 1,
                        backStack = backStack,
                        onNavigate = onAddBackStack,
                        onBack = onRemoveBackStack
                    )
                }
            }
        }
    }
}
