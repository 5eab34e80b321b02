/*
 * Binds an annotation to the overview model, giving a no-argument handler that forwards that
 * annotation to onAnnotationItemEditSelected each time it runs.
 */
package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

class EditSelectedAction(
    private val overviewModel: AnnotationOverviewStateModel,
    private val annotationItem: AnnotationItem
): ()->Unit{
    override fun invoke() {
        overviewModel.onAnnotationItemEditSelected(annotationItem)
    }

}
