/*
 * Wraps one annotation item and the overview state model as a no-argument function, so that
 * invoking it requests that item's document download.
 */
package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

internal class DownloadDocAction(
    private val overviewModel: AnnotationOverviewStateModel,
    private val annotationItem: AnnotationItem
) : () -> Unit {
    override fun invoke(){
        overviewModel.onDownloadAnnotationDoc(annotationItem)
    }
}
