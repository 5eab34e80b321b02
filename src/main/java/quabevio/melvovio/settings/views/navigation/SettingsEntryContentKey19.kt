package quabevio.melvovio.settings.views.navigation

import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.defaultContentKey

/**
 * No override of keying; defaultContentKey alone maps each nav key.
 */
private val SettingsEntryContentKey19: (NavKey) -> Any = ::defaultContentKey
