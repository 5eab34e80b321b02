package quabevio.melvovio.fragments.nrp.views.navigation

/** Content key for the view schedule entry. */
internal val drViewScheduleScreenContentKey: (Any) -> Any = { key ->
    key.toString()
}
