/*
 * Supplies a key function that ignores its argument and returns null.
 */
package quabevio.melvovio.fragments.library.views.common

val DefaultItemKey : (Any) -> Any? = { _: Any -> null }
