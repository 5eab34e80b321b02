/*
 * A no-argument action bound to one annotation item; invoking it asks the overview model to go to
 * that item's reference.
 */
package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

internal class GoToAnnotationReferenceAction(
    private val overviewModel: AnnotationOverviewStateModel,
    private val annotationItem: AnnotationItem
) : () -> Unit {
    override fun invoke() {
        overviewModel.goToAnnotationReference(annotationItem)
    }
}
