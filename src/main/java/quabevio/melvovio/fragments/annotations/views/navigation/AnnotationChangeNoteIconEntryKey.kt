/*
 * Maps any navigation key to its toString text as the result.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

object AnnotationChangeNoteIconEntryKey : Function1<Any, Any> {
    override fun invoke(navKey: Any): Any = navKey.toString()
}
