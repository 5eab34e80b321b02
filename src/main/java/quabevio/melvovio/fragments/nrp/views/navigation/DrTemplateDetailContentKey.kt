/*
 * Makes an entry's content key from the navigation key's toString text.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

internal val drTemplateDetailScreenContentKey: (Any) -> Any = { key ->
    key.toString()
}
