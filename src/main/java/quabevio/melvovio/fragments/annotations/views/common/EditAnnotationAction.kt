/*
 * Binds an annotation to an edit callback, giving a no-argument handler that passes that
 * annotation to it.
 */
package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem

class EditAnnotationAction(
    private val editAnnotation: (AnnotationItem) -> Unit,
    private val annotationItem: AnnotationItem
): ()->Unit{
    override fun invoke() {
        editAnnotation(annotationItem)
    }
}
