/*
 * Resets the annotation's editSelected flag to false unless the overview model is in edit mode,
 * where the selection stays unchanged.
 */
package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

suspend fun clearEditSelection(
    overviewModel: AnnotationOverviewStateModel,
    annotationItem: AnnotationItem
) {
    if (!overviewModel.inEditMode) {
        annotationItem.editSelected.value = false
    }
}
