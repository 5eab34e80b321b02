package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.navigation3.runtime.defaultContentKey

// Default content key for the edit tags entry.
internal fun AnnotationEditTagsContentKey(): (Any) -> Any = { defaultContentKey(it) }
