/*
 * Renders the empty-category placeholder in a lazy list item, passing the add callback and whether
 * the overview model is currently in edit mode.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

internal class EmptyCategoryItemContent(
    private val addCategory: () -> Unit,
    private val overviewModel: AnnotationOverviewStateModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        EmptyCategoryItem(addCategory, overviewModel.inEditMode)
    }
}
