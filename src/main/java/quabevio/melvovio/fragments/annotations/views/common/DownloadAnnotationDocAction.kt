/*
 * A no-argument action bound to one annotation item; invoking it hands that item to the overview
 * model's handler for downloading its document.
 */
package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

internal class DownloadAnnotationDocAction(
    private val overviewModel: AnnotationOverviewStateModel,
    private val annotationItem: AnnotationItem
) : () -> Unit {
    override fun invoke() {
        overviewModel.onDownloadAnnotationDoc(annotationItem)
    }
}
