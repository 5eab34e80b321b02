/*
 * Shows the Strong's usage navigation as a floating, dimmed window. onCreate styles the window and
 * system bars first. It then decodes the start key that StrongsUsageLauncher wrote into the
 * intent, and closes at once if there is none. Otherwise it hosts StrongsUsageNavigation in a
 * size-capped Compose box, backed by a back stack that begins with that key.
 */
package quabevio.melvovio.fragments.strongs

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.strongs.view.navigation.StrongsUsageNavKey
import quabevio.melvovio.fragments.strongs.view.navigation.StrongsUsageNavigation
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.ReadingModeUtils
import kotlin.collections.removeLastOrNull
import kotlinx.serialization.json.Json

class StrongsUsageDialogActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Dialog-style window: transparent background with the content behind it dimmed.
        window.apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val params = attributes
            params.dimAmount = 0.6f
            // The attributes object is assigned back here so that the window applies the changed
            // dim amount.
            attributes = params
        }

        // Both bar colours are transparent, so content draws behind the status bar. The lambda
        // picks the dark style from the app's reading mode rather than from the system
        // configuration.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                android.graphics.Color.TRANSPARENT,
                android.graphics.Color.TRANSPARENT,
            ) { _: Resources -> ReadingModeUtils.getInstance().isDarkMode() }
        )

        val rawKey = intent.getStringExtra(StrongsUsageLauncher.KEY_NAV_KEY)
        val startingNavKey = rawKey?.let {
            // Any Throwable from decoding, such as malformed JSON, becomes null, so bad input
            // closes the activity instead of crashing it.
            try {
                Json.decodeFromString(StrongsUsageNavKey.serializer(), it)
            } catch (e: Throwable) {
                null
            }
        }

        // This single check covers both a missing extra and a decode failure.
        if (startingNavKey == null) {
            finish()
            return
        }

        setContent {
            QuabeVioTheme {
                Box(
                    modifier = Modifier
                        .background(QuabeVioTheme.colors.otLibraryBackground)
                        .safeDrawingPadding(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // On screens smaller than 500 by 800 dp, the box takes only the space
                    // available.
                    Box(
                        modifier = Modifier.sizeIn(maxWidth = 500.dp, maxHeight = 800.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // remember keeps the same list across recompositions, so pushed screens
                        // survive redraws.
                        val backStack = remember {
                            androidx.compose.runtime.mutableStateListOf<NavKey>(startingNavKey)
                        }

                        StrongsUsageNavigation(
                            backStack = backStack,
                            onBack = {
                                if (backStack.size <= 1) {
                                    // With one entry left, back closes the activity instead of
                                    // emptying the stack. For a stack [A, B], back removes B, and
                                    // the next back finishes.
                                    finish()
                                } else {
                                    backStack.removeLastOrNull()
                                }
                            },
                            finish = { finish() }
                        )
                    }
                }
            }
        }
    }
}
