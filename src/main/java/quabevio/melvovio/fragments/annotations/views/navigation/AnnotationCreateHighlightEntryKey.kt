package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.navigation3.runtime.defaultContentKey

/**
 * Uses the navigation library's default content key for this nav key, unchanged.
 */
object AnnotationCreateHighlightEntryKey : Function1<Any, Any> {
    override fun invoke(navKey: Any): Any = defaultContentKey(navKey)
}
