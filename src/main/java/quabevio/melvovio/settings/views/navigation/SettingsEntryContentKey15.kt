package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.defaultContentKey

/**
 * Content key derivation is left wholly to the library default.
 */
private val SettingsEntryContentKey15: (NavKey) -> Any = ::defaultContentKey
