/*
 * Hosts a Compose navigation screen that starts from a nav key decoded from the intent's "nav_key"
 * JSON extra, and closes at once when no key can be read. onCreate draws edge to edge with
 * transparent status bar scrims whose dark mode follows ReadingModeUtils. It then sets themed
 * content holding a back stack that begins with the decoded key. That list is handed to
 * StrongsUsageNavigation. Back requests go through popBackOrFinish, so the first entry is never
 * popped and the activity finishes instead.
 */
package quabevio.melvovio.fragments.strongs

import android.os.Bundle

import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.activity.ComponentActivity
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.strongs.view.navigation.StrongsUsageNavKey
import quabevio.melvovio.fragments.strongs.view.navigation.StrongsUsageNavigation
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ReadingModeUtils

import kotlinx.serialization.json.Json

class StrongsUsageActivity : ComponentActivity() {

    companion object {

        // Pops the top entry, or closes the activity when only the first one is left.
        private fun popBackOrFinish(backStack: SnapshotStateList<NavKey>, activity: StrongsUsageActivity) {
            // Example: with one entry, size 1 <= 1 finishes; with three, the last is removed and
            // two remain. An empty list also finishes here.
            if (backStack.size <= 1) {
                activity.finish()
            } else {
                backStack.removeLastOrNull()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                lightScrim = Color.Transparent.toArgb(),
                darkScrim = Color.Transparent.toArgb(),
                detectDarkMode = { ReadingModeUtils.instance.isDarkMode() }
            ),
        )
        val navKeyJson = intent.getStringExtra("nav_key")
        val startingNavKey = navKeyJson?.let {
            // Any decode failure, such as malformed JSON or a shape that does not match the
            // serializer, becomes null instead of throwing, so a bad extra ends in the finish
            // below.
            try { Json.decodeFromString(StrongsUsageNavKey.serializer(), it) } catch (_: Throwable) { null }
        }
        // Returning matters: finish does not stop onCreate, and without the return the content
        // would be built with no start key.
        if (startingNavKey == null) { finish(); return }

        setContent {
            QuabeVioTheme {
                Box(
                    modifier = Modifier.fillMaxSize().background(QuabeVioTheme.colors.otLibraryBackground).safeDrawingPadding()
                ) {
                    // remember keeps the list across recompositions but not across activity
                    // recreation, so a recreated activity starts again from the intent's key.
                    val backStack = remember { mutableStateListOf<NavKey>(startingNavKey) }
                    StrongsUsageNavigation(
                        backStack = backStack,
                        onBack = { popBackOrFinish(backStack, this@StrongsUsageActivity) },
                        finish = this@StrongsUsageActivity::finish
                    )
                }
            }
        }
    }
}
