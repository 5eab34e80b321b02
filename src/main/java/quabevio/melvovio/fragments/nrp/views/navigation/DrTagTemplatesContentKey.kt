package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.navigation3.runtime.defaultContentKey

/** Content key for the tag templates entry. */
internal val drTagTemplatesContentKey: (Any) -> Any = { key ->
    defaultContentKey(key)
}
