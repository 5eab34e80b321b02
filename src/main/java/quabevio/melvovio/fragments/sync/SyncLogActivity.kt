/*
 * Hosts the sync log screens in a Compose back stack: SyncNavigation shows the top key, pushes new
 * keys through onNavigate and reports back through onBack, which pops a key or finishes the
 * activity.
 */
package quabevio.melvovio.fragments.sync

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.sync.navigation.SyncNavigation
import quabevio.melvovio.fragments.sync.navigation.SyncScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import com.melvovio.bible.BaseActivity

/**
 * The sync log on phones (tablets show it in the drawer): starts at the sync log menu, and back on
 * the first screen finishes the activity.
 */
class SyncLogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            QuabeVioTheme {
                Box(
                    modifier = Modifier
                        .background(QuabeVioTheme.colors.otLibraryBackground)
                        .safeDrawingPadding()
                ) {
                    // Adding or removing keys of this state list recomposes SyncNavigation with
                    // the new top screen.
                    val backStack =
                        remember { mutableStateListOf<NavKey>(SyncScreenNavKey.SyncLogMenuScreen) }
                    SyncNavigation(
                        backStack = backStack,
                        onNavigate = { backStack.add(it) },
                        onBack = {
                            if (backStack.size <= 1) {
                                // With one key or none left there is nothing to pop, so back
                                // leaves the activity instead of emptying the stack.
                                finish()
                            } else {
                                // Two or more keys: dropping the last returns to the screen below,
                                // so a stack of two goes back to the menu.
                                backStack.removeLastOrNull()
                            }
                        })
                }
            }
        }
    }
}
