package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.defaultContentKey

/**
 * Each nav key is keyed by defaultContentKey with nothing added.
 */
private val SettingsEntryContentKey16: (NavKey) -> Any = ::defaultContentKey
