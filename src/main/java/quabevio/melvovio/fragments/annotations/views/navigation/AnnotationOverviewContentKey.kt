package quabevio.melvovio.fragments.annotations.views.navigation

// Default content key for the annotation overview entry.
internal fun AnnotationOverviewContentKey(): (Any) -> Any = { it.toString() }
