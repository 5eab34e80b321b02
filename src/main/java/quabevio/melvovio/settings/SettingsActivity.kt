/*
 * Hosts the settings UI. On creation the activity reads a JSON-encoded navigation key from its
 * launch intent, starts loading consent settings in the background, and shows the settings screen
 * opened at that key.
 */
package quabevio.melvovio.settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import quabevio.melvovio.consent.TrustRegionHolder
import quabevio.melvovio.settings.views.SettingsScreen
import quabevio.melvovio.settings.views.navigation.SettingsNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import com.melvovio.bible.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import unnamed.ConsentSettings

class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to the overview when the extra is missing or cannot be decoded
        val navKeyStr = intent.getStringExtra("nav_key")
        val initialNavKey = navKeyStr?.let { str ->
            runCatching { Json.decodeFromString(SettingsNavKey.serializer(), str) }.getOrNull()
        } ?: SettingsNavKey.Overview

        // Launched without waiting, so the screen below is set up while the consent load runs on
        // the IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            ConsentSettings.loadAsync { TrustRegionHolder.invoke_3(it) }
        }

        setContent {
            QuabeVioTheme {
                // Passing the finish reference lets the screen close this activity itself.
                SettingsScreen(
                    initialNavKey,
                    ::finish
                )
            }
        }
    }
}
