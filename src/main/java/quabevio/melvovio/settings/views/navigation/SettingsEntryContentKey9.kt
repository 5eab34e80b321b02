package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.defaultContentKey

/**
 * The content key depends only on the nav key passed in.
 */
private val SettingsEntryContentKey9: (NavKey) -> Any = ::defaultContentKey
