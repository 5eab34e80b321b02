package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem

/**
 * Captures the item so the callback can run without arguments.
 */
internal class MoveAnnotationAction(
    private val moveAnnotation: (AnnotationItem) -> Unit,
    private val annotationItem: AnnotationItem
) : () -> Unit {
    override fun invoke() {
        moveAnnotation(annotationItem)
    }
}
