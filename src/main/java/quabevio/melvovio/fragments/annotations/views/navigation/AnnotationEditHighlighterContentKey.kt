package quabevio.melvovio.fragments.annotations.views.navigation

// Default content key for the edit highlighter entry.
internal fun AnnotationEditHighlighterContentKey(): (Any) -> Any = { it.toString() }
