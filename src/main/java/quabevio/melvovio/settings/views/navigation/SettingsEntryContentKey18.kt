/*
 * Maps each nav key to its toString() text, so equal text gives equal results.
 */
package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.NavKey

private val SettingsEntryContentKey18: (NavKey) -> Any = { it.toString() }
