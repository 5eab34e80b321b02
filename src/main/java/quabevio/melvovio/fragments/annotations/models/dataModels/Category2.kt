package quabevio.melvovio.fragments.annotations.models.dataModels

import unnamed.AnnotationCategory

/**
 * annotationCount counts one annotation type; the total counts across every type.
 */
data class Category2(
    val otCategory: AnnotationCategory,
    val annotationCount: Int,
    val totalAnnotationCountAcrossAllAnnotationTypes: Int,
    val subCategoryCount: Int,
)
