/*
 * Fails with an IllegalStateException naming the key; calling it never returns normally.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

object AnnotationNavigationUnknownScreenProvider : Function1<Any, Nothing> {
    override fun invoke(
        navKey: Any
    ): Nothing = error("Unknown screen $navKey")
}
