package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.navigation3.runtime.defaultContentKey

/**
 * Uses the library default, so this entry is keyed like other entries.
 */
internal val drTemplateDetailScreenContentKey: (Any) -> Any = { key ->
    defaultContentKey(key)
}
