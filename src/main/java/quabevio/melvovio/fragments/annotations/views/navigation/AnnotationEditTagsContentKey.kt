package quabevio.melvovio.fragments.annotations.views.navigation

// Default content key for the edit tags entry.
internal fun AnnotationEditTagsContentKey(): (Any) -> Any = { it.toString() }
