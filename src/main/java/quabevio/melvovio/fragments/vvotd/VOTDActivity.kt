/*
 * Opens a Compose screen stack whose first entry is a VOTDScreenNavKey decoded from the JSON
 * "nav_key" extra that VOTDLauncher writes. The stack is a state list that VOTDNavigation reads.
 * Its navigate callback pushes keys onto the list and its back callback pops them. Popping the
 * last entry closes the activity instead.
 */
package quabevio.melvovio.fragments.vvotd

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.vvotd.navigation.VOTDNavigation
import quabevio.melvovio.fragments.vvotd.navigation.VOTDScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import com.melvovio.bible.BaseActivity
import kotlinx.serialization.json.Json

class VOTDActivity : BaseActivity() {

    companion object {
        const val STARTING_ROUTE = "votd_starting_route"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This key string must match the name VOTDLauncher passes to putExtra, or every launch
        // opens the main screen.
        val serialized = intent.getStringExtra("nav_key")
        // A missing or undecodable key falls back to the main screen
        val votdSearchNavKey = serialized?.let { serialized ->
            runCatching {
                Json.decodeFromString(VOTDScreenNavKey.serializer(), serialized)
            }.getOrElse { VOTDScreenNavKey.VOTDMainScreen() }
        }
            ?: VOTDScreenNavKey.VOTDMainScreen()

        setContent {
            QuabeVioTheme {
                Box(
                    modifier = Modifier
                        .background(QuabeVioTheme.colors.otLibraryBackground)
                        .safeDrawingPadding()
                ) {
                    // remember keeps this list across recompositions, so pushed screens survive.
                    // It is seeded once with the decoded key.
                    val initialBackstack =
                        remember { mutableStateListOf<NavKey>(votdSearchNavKey) }
                    VOTDNavigation(
                        backStack = initialBackstack,
                        onNavigate = { initialBackstack.add(it) },
                        onBack = {
                            if (initialBackstack.size <= 1) {
                                finish()
                            } else {
                                initialBackstack.removeLastOrNull()
                            }
                        })
                }
            }
        }
    }
}
