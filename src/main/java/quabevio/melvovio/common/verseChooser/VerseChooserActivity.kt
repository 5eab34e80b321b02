/*
 * Shows the verse chooser as a full-screen activity. onCreate decodes the start navigation key
 * from the launching intent, then sets themed content whose navigation back stack begins at that
 * key. The navigation receives finish, so it can close the activity itself.
 */
package quabevio.melvovio.common.verseChooser

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.common.verseChooser.views.navigation.VerseChooserNavKey
import quabevio.melvovio.common.verseChooser.views.navigation.VerseChooserNavigation
import quabevio.melvovio.themes.QuabeVioTheme
import com.melvovio.bible.BaseActivity
import kotlinx.serialization.json.Json

class VerseChooserActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val serialized = intent.getStringExtra("nav_key")
        // If the "nav_key" extra is missing or fails to decode, onCreate returns before
        // setContent, so the activity sets no content.
        val startNavKey = serialized?.let { key ->
            runCatching { Json.decodeFromString(VerseChooserNavKey.serializer(), key) }.getOrNull()
        } ?: return

        setContent {
            // The screen dimensions from the current configuration become the box's minimum width
            // and height in dp.
            val screenHeightDp = LocalConfiguration.current.screenHeightDp
            val screenWidthDp = LocalConfiguration.current.screenWidthDp
            QuabeVioTheme {
                Box(
                    modifier = Modifier
                        .sizeIn(minWidth = screenWidthDp.dp, minHeight = screenHeightDp.dp)
                        .background(QuabeVioTheme.colors.otPopupBackground)
                        .fillMaxSize()
                        .safeDrawingPadding(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // remember keeps the same back stack list across recompositions. The list
                    // starts with only the decoded key, and VerseChooserNavigation pushes and pops
                    // entries on it.
                    val backStack = remember { mutableStateListOf<NavKey>(startNavKey) }
                    VerseChooserNavigation(
                        backStack = backStack,
                        onFinish = ::finish,
                    )
                }
            }
        }
    }

}
