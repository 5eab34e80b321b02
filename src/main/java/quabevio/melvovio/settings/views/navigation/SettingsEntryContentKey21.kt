package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.defaultContentKey

/**
 * Entry identity is fixed by defaultContentKey applied to the nav key.
 */
private val SettingsEntryContentKey21: (NavKey) -> Any = ::defaultContentKey
