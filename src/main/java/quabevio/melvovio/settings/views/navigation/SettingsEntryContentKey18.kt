package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.defaultContentKey

/**
 * Nav keys with the same default content key share one entry.
 */
private val SettingsEntryContentKey18: (NavKey) -> Any = ::defaultContentKey
