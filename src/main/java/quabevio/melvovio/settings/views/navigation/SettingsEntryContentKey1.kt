package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.NavKey

/**
 * Each nav key maps to the library's default content key (the key's toString()), with no custom scheme.
 */
private val SettingsEntryContentKey1: (NavKey) -> Any = { it.toString() }
