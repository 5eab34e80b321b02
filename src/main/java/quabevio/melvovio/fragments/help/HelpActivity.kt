/*
 * Reads a start screen from the launching intent and hosts the Compose help navigation over a back
 * stack of screen keys, where each navigation pushes a key and back pops one until only a single
 * entry remains, at which point the activity closes.
 */
package quabevio.melvovio.fragments.help

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.help.views.navigation.HelpNavigation
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import com.melvovio.bible.BaseActivity
import kotlinx.serialization.json.Json

/**
 * Activity wrapper for the Android Help System Compose UI.
 *
 * The first screen is read from the JSON-encoded "nav_key" extra; if it is
 * missing or cannot be decoded, the help menu is shown.
 */
class HelpActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val startKey: HelpScreenNavKey = intent
            .getStringExtra("nav_key")
            ?.let { encoded ->
                runCatching {
                    // runCatching turns any decoding exception into null, so a malformed extra
                    // falls through to the default instead of crashing onCreate.
                    Json.decodeFromString(HelpScreenNavKey.serializer(), encoded)
                }.getOrNull()
            }
            ?: HelpScreenNavKey.HelpMenuScreen

        setContent {
            QuabeVioTheme {
                Box(
                    modifier = Modifier
                        .background(QuabeVioTheme.colors.otLibraryBackground)
                        .safeDrawingPadding(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // remember keeps the same list across recompositions; without it each
                    // recomposition would reset navigation back to startKey.
                    val navigationBackStack = remember {
                        mutableStateListOf<NavKey>(startKey)
                    }
                    HelpNavigation(
                        backStack = navigationBackStack,
                        onNavigate = { navigationBackStack.add(it) },
                        onBack = {
                            if (navigationBackStack.size <= 1) {
                                // With one entry left, back closes the activity rather than
                                // popping, so the stack handed to HelpNavigation never becomes
                                // empty.
                                finish()
                            } else {
                                navigationBackStack.removeLastOrNull()
                            }
                        },
                    )
                }
            }
        }
    }
}
