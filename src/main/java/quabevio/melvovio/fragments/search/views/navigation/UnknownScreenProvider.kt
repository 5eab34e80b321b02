/*
 * Throws IllegalStateException naming the given key; it never returns a value.
 */
package quabevio.melvovio.fragments.search.views.navigation

object UnknownScreenProvider : (Any) -> Nothing {
    override fun invoke(key: Any): Nothing {
        error("Unknown screen $key")
    }
}
