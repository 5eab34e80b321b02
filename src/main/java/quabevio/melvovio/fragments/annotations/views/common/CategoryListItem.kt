/*
 * Renders one row of a lazy category list: from the row index it takes the category in items and,
 * if it has a name, draws CategoryItem with the overview model's annotation type and edit mode.
 * The navigate, edit and move callbacks, and the overview model for deletion, are each bound with
 * the row's category into action objects. This gives CategoryItem handlers that take no arguments.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.Category2
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel

/**
 * Implements the composable function type taking a lazy item scope and an index, so an instance
 * can be passed as item content; the scope is not used.
 */
class CategoryListItem(
    private val items: List<Category2>,
    private val overviewModel: AnnotationOverviewStateModel,
    private val containingWindowEnum: ContainingWindowEnum,
    private val currentLevel: Int,
    private val navigateToCategory: (Category2) -> Unit,
    private val editCategory: (Category2) -> Unit,
    private val moveCategory: (Category2) -> Unit
): @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val category = items[index]
        val title = category.otCategory.getStringAtColumnNamed("name")
        // Categories without a name are not shown
        if (title != null) {
            val annotationType: AnnotationTypeEnum = overviewModel.annotationTypeEnum
            val inEditMode = overviewModel.inEditMode
            // Annotation type and edit mode are read from the model on each composition.
            CategoryItem(
                annotationType = annotationType,
                item = category,
                currentWindow = containingWindowEnum,
                currentLevel = currentLevel,
                openCategory = remember(navigateToCategory, category) {
                    // Each action is remembered with its callback and the category as keys. The
                    // same object survives recomposition, and a new one is built only when a key
                    // changes, for example when a different category reaches this index.
                    NavigateToCategoryAction(
                        navigateToCategory = navigateToCategory,
                        category = category
                    )
                },
                editCategory = remember(editCategory, category) {
                    EditCategoryAction(
                        editCategory = editCategory,
                        category = category
                    )
                },
                moveCategory = remember(moveCategory, category) {
                    MoveCategoryAction(
                        moveCategory = moveCategory,
                        category = category
                    )
                },
                categoryOverviewAction = remember(overviewModel, category) {
                    // Deletion goes through the overview model rather than a callback, so the
                    // model is the remember key.
                    DeleteCategoryAction(
                        overviewModel = overviewModel,
                        category = category
                    )
                },
                inEditMode = inEditMode
            )
        }
    }
    

}
