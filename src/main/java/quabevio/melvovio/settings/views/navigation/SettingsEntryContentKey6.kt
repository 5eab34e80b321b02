package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.defaultContentKey

/**
 * Content identity follows the nav key through the library default function.
 */
private val SettingsEntryContentKey6: (NavKey) -> Any = ::defaultContentKey
