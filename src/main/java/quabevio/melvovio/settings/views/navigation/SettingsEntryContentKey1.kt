package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.defaultContentKey

/**
 * Each nav key maps to the library's default content key, with no custom scheme.
 */
private val SettingsEntryContentKey1: (NavKey) -> Any = ::defaultContentKey
