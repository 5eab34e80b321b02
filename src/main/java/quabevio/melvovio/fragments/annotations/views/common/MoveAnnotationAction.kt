/*
 * Binds an annotation to a move callback, giving a no-argument handler that passes that annotation
 * to it.
 */
package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem

class MoveAnnotationAction(
    private val moveAnnotation: (AnnotationItem) -> Unit,
    private val annotationItem: AnnotationItem
): ()->Unit{
    override fun invoke() {
        moveAnnotation(annotationItem)
    }
}
