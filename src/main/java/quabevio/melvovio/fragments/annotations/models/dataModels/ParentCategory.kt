package quabevio.melvovio.fragments.annotations.models.dataModels

import unnamed.AnnotationCategory

/**
 * A category offered as a parent, with its depth in the category tree (0 for a root).
 */
data class ParentCategory(
    val otCategory: AnnotationCategory,
    val depth: Int
)
