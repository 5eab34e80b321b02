/*
 * Opens a Compose messaging screen whose first destination is a MessagesScreenNavKey decoded from
 * the JSON "nav_key" extra. If that extra is missing or fails to decode, it falls back to
 * MessageListScreen. That key seeds a back stack. MessagesNavigation pushes onto the stack through
 * onNavigate and pops through onBack, and the activity finishes when back is pressed on the last
 * entry.
 */
package quabevio.melvovio.messaging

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
import quabevio.melvovio.messaging.views.navigation.MessagesNavigation
import quabevio.melvovio.messaging.views.navigation.MessagesScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import com.melvovio.bible.BaseActivity
import kotlinx.serialization.json.Json

class MessageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navKeyAsJson: String? = intent.getStringExtra("nav_key")
        val navKey = if (navKeyAsJson != null) {
            try {
                Json.decodeFromString<MessagesScreenNavKey>(navKeyAsJson)
            } catch (e: Throwable) {
                null
            }
        } else {
            null
        }
        val startNavKey: MessagesScreenNavKey = navKey ?: MessagesScreenNavKey.MessageListScreen

        setContent {
            QuabeVioTheme {
                Box(
                    modifier = Modifier
                        .background(QuabeVioTheme.colors.otLibraryBackground)
                        .safeDrawingPadding(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // remember keeps this one list across recompositions, so pushes and pops
                    // persist between frames.
                    val backStack = remember { mutableStateListOf<NavKey>(startNavKey) }
                    MessagesNavigation(
                        backStack,
                        onNavigate = { backStack.add(it) },
                        onBack = {
                            if (backStack.size <= 1) finish()
                            else backStack.removeLastOrNull()
                        }
                    )
                }
            }
        }
    }
}
