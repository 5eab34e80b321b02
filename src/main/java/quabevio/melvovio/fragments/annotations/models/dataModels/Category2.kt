package quabevio.melvovio.fragments.annotations.models.dataModels

import unnamed.AnnotationCategory

/**
 * numberOfVisibleAnnotations counts the annotations shown (one type, filters applied); the total counts across
 * every type.
 */
data class Category2(
    val otCategory: AnnotationCategory,
    val numberOfVisibleAnnotations: Int,
    val numberOfTotalAnnotations: Int,
    val numberOfChildCategories: Int,
)
