/*
 * Hosts the Daily Reading Compose navigation inside an activity. It reads a JSON-encoded
 * DailyReadingNavKey from the "nav_key" intent extra. If that extra is missing or cannot be
 * decoded, it falls back to the featured screen. The key seeds a remembered back stack list, which
 * is passed with navigate, back and finish callbacks to DailyReadingNavigation. Navigating pushes
 * keys onto that list, and going back pops them until only one entry remains, at which point the
 * activity finishes instead.
 */
package quabevio.melvovio.fragments.nrp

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
import quabevio.melvovio.fragments.nrp.views.navigation.DailyReadingNavKey
import quabevio.melvovio.fragments.nrp.views.navigation.DailyReadingNavigation
import quabevio.melvovio.themes.QuabeVioTheme
import com.melvovio.bible.BaseActivity
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Activity host for the Daily Reading screens.
 */
class DailyReadingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the navigation key from intent extras
        val startNavKey = intent.getStringExtra("nav_key")?.let { jsonString ->
            runCatching {
                // A malformed string or an unknown key throws inside runCatching, which turns it
                // into null, so the elvis fallback picks the featured screen.
                Json.decodeFromString<DailyReadingNavKey>(jsonString)
            }.getOrNull()
        } ?: DailyReadingNavKey.DailyReadingFeaturedScreen

        setContent {
            QuabeVioTheme {
                // Create navigation state
                val backStack = remember { mutableStateListOf<NavKey>(startNavKey) }

                Box(
                    modifier = Modifier
                        .background(QuabeVioTheme.colors.otLibraryBackground)
                        .safeDrawingPadding(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // DailyReadingNavigation is given both the list itself and the callbacks that
                    // change it, so what it shows follows the list's current contents.
                    DailyReadingNavigation(
                        backStack = backStack,
                        onNavigate = { key ->
                            backStack.add(key)
                        },
                        onBack = {
                            if (backStack.size <= 1) {
                                // With one entry or fewer, the activity finishes instead of
                                // popping, so the stack never becomes empty while the screen is
                                // shown.
                                finish()
                            } else {
                                // For example, with a stack of [Featured, X], one back removes X
                                // and leaves [Featured], and a second back finishes the activity.
                                backStack.removeLastOrNull()
                            }
                        },
                        onFinish = {
                            finish()
                        }
                    )
                }
            }
        }
    }
}
