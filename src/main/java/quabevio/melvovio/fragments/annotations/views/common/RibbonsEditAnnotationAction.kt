/*
 * Binds an edit-selected callback to one annotation as a no-argument function that passes that
 * same annotation to the callback on every call.
 */
package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem

internal class RibbonsEditAnnotationAction(
    private val onAnnotationItemEditSelected: (AnnotationItem) -> Unit,
    private val annotationItem: AnnotationItem
) : () -> Unit {
    override fun invoke() {
        onAnnotationItemEditSelected(annotationItem)
    }
}
