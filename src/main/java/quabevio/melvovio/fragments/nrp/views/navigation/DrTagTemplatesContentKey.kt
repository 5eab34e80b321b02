package quabevio.melvovio.fragments.nrp.views.navigation

/** Content key for the tag templates entry. */
internal val drTagTemplatesContentKey: (Any) -> Any = { key ->
    key.toString()
}
