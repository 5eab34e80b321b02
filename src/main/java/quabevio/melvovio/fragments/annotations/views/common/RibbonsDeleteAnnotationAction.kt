/*
 * Binds a delete callback to one annotation as a no-argument function that forwards that same
 * annotation each time it is called.
 */
package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem

internal class RibbonsDeleteAnnotationAction(
    private val deleteAnnotation: (AnnotationItem) -> Unit,
    private val annotationItem: AnnotationItem
) : () -> Unit {
    override fun invoke() {
        deleteAnnotation(annotationItem)
    }
}
