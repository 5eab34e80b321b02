/*
 * Opens the settings activity at a chosen screen by storing the key as JSON under the nav_key
 * extra, which SettingsActivity decodes with the same serializer. Omitting the key opens the
 * overview.
 */
package quabevio.melvovio.settings

import android.content.Context
import android.content.Intent
import quabevio.melvovio.settings.views.navigation.SettingsNavKey
import kotlinx.serialization.json.Json

object SettingsLauncher {

    fun launchAdvancedSettings(
        context: Context,
        settingsNavKey: SettingsNavKey = SettingsNavKey.Overview
        ) {
        val intent = Intent(context, SettingsActivity::class.java).apply {
            putExtra("nav_key", Json.encodeToString(SettingsNavKey.serializer(), settingsNavKey))
        }
        context.startActivity(intent)
    }
}
