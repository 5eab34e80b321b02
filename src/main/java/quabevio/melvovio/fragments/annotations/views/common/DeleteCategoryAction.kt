/*
 * A no-argument click action that binds one category to the overview model and deletes it there
 * when invoked, with no confirmation step in this class.
 */
package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.fragments.annotations.models.dataModels.Category2
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

internal class DeleteCategoryAction(
    private val overviewModel: AnnotationOverviewStateModel,
    private val category: Category2
) : () -> Unit {
    override fun invoke() {
        overviewModel.deleteCategory(category)
    }
}
