package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.defaultContentKey

/**
 * Uses defaultContentKey as-is, so the nav key alone fixes identity.
 */
private val SettingsEntryContentKey13: (NavKey) -> Any = ::defaultContentKey
