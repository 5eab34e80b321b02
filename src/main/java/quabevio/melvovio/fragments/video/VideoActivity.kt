/*
 * Full-screen host for the video screens. It reads a JSON-encoded VideoScreenNavKey from the
 * "nav_key" extra and finishes at once if the extra is absent or fails to decode. Otherwise it
 * shows VideoNavigation, starting from that key. Navigation state is a Compose back stack list
 * seeded with the start key. The back callback pops the top entry, and when only the start entry
 * remains it finishes the activity instead.
 */
package quabevio.melvovio.fragments.video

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
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.video.views.navigation.VideoNavigation
import quabevio.melvovio.fragments.video.views.navigation.VideoScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import com.melvovio.bible.BaseActivity
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class VideoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; safeDrawingPadding below then insets it.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val startNavKey = intent.getStringExtra("nav_key")?.let { nullableNavKey ->
            runCatching {
                Json.decodeFromString<VideoScreenNavKey>(nullableNavKey)
            }.getOrNull()
        }
        if (startNavKey == null) {
            finish()
        } else {
            setContent {

                QuabeVioTheme() {
                    Box(
                        modifier = Modifier
                            .background(color = QuabeVioTheme.colors.otLibraryBackground)
                            .safeDrawingPadding(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        val backStack = remember { mutableStateListOf<NavKey>(startNavKey) }

                        VideoNavigation(ContainingWindowEnum.ACTIVITY, backStack) {
                            // Example: a back press on [start, detail] pops to [start]; the next
                            // press sees size 1 and finishes.
                            if (backStack.size <= 1) {
                                this@VideoActivity.finish()
                            } else {
                                backStack.removeLastOrNull()
                            }
                        }
                    }
                }
            }
        }
    }
}
