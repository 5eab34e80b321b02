/*
 * Binds one annotation to the overview model so a no-argument handler deletes it, passing it as a
 * one-element list to deleteAnnotations.
 */
package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

class DeleteAnnotationAction(
    private val overviewModel: AnnotationOverviewStateModel,
    private val annotationItem: AnnotationItem
): ()->Unit{
    override fun invoke() {
        overviewModel.deleteAnnotations(listOf(annotationItem))
    }

}
