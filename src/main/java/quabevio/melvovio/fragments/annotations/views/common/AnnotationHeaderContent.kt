/*
 * Shows the annotation header inside a lazy list item, picking what to display from the overview
 * model's current annotation type enum.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

internal class AnnotationHeaderContent(
    private val overviewModel: AnnotationOverviewStateModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        AnnotationHeader(overviewModel.annotationTypeEnum)
    }
}
