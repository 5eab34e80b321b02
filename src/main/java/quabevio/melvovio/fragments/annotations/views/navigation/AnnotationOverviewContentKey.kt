package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.navigation3.runtime.defaultContentKey

// Default content key for the annotation overview entry.
internal fun AnnotationOverviewContentKey(): (Any) -> Any = { defaultContentKey(it) }
