package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.defaultContentKey

/**
 * No custom key logic; every nav key goes through defaultContentKey.
 */
private val SettingsEntryContentKey7: (NavKey) -> Any = ::defaultContentKey
