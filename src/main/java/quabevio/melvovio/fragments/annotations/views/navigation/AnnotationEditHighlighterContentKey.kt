package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.navigation3.runtime.defaultContentKey

// Default content key for the edit highlighter entry.
internal fun AnnotationEditHighlighterContentKey(): (Any) -> Any = { defaultContentKey(it) }
