package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.navigation3.runtime.defaultContentKey

/** Content key for the view schedule entry. */
internal val drViewScheduleScreenContentKey: (Any) -> Any = { key ->
    defaultContentKey(key)
}
