/*
 * Lets the user pick a new parent category, either for one category or for a set of annotations.
 * The category lookup decides the mode. When the category is found, a selection reparents it;
 * otherwise each resolvable annotation is moved under the selected category. The state holds the
 * list of possible parents, the current parent id and the selection callback. A selection writes
 * through at once and updates the current id, and onResume refreshes only the list.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import quabevio.melvovio.fragments.annotations.models.dataModels.ParentCategory
import quabevio.melvovio.fragments.annotations.models.stateModels.CategoryEditParentCategoryStateModel
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.fragments.annotations.repo.CategoryRepo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import core.otBook.annotations.otManagedAnnotation
import unnamed.AnnotationRecord

class CategoryEditParentCategoryViewModel(
    val categoryId: Long,
    val annotationIds: List<Long>
): ViewModel(), DefaultLifecycleObserver {
    /**
     * Each id is resolved once. Ids that resolve to null stay in the list and are skipped when
     * applying a selection.
     */
    private val annotationsInTransit = annotationIds.map { AnnotationsRepo.getOtAnnotationForOtAnnotationId(it) }
    /**
     * The initial parent is the category's parent_category_id. Without a category it is the first
     * annotation's category, and without either it is the root category.
     */
    private val categoryInTransit = CategoryRepo.getCategory(categoryId) // This category may not exist

    /**
     * Example: the category is not found and the first annotation's category column holds 7, so
     * the initial parent is 7. With no annotations, or a null first entry, it is
     * ANNOTATIONS_ROOT_CATEGORY_ID. A found category whose parent column is null also falls
     * through to the annotation.
     */
    private val _categoryEditParentCategoryStateModel = MutableStateFlow(
        CategoryEditParentCategoryStateModel(
            parentCategories = CategoryRepo.getCategoryList(),
            currentParentCategoryId = categoryInTransit?.otCategory?.getInt64AtColumnNamed(
                "parent_category_id"
            ) ?: (annotationsInTransit.firstOrNull()
                ?.getInt64AtColumnNamed(AnnotationRecord.categoryColumnNameValue()) ?: otManagedAnnotation.ANNOTATIONS_ROOT_CATEGORY_ID),
            onParentCategorySelected = ::onParentCategorySelected
        )
    )
    val categoryEditParentCategoryStateModel = _categoryEditParentCategoryStateModel.asStateFlow()

    /**
     * Public, and also handed to the state as its selection callback.
     */
    fun onParentCategorySelected(newParentCategory: ParentCategory) {
        if (categoryInTransit != null) {
            CategoryRepo.changeCategoryParent(categoryInTransit.otCategory, newParentCategory.otCategory.GetObjectId())
        } else {
            annotationsInTransit.forEach { annotation ->
                if (annotation != null) {
                    CategoryRepo.changeAnnotationCategoryParent(newParentCategory.otCategory, annotation)
                }
            }
        }
        // The current id updates in both modes, even when no annotation could be moved.
        updateModel(parentCategoryId = newParentCategory.otCategory.GetObjectId())
    }

    /**
     * Only the list is replaced, and the selected parent id is kept.
     */
    private fun reloadData() {
        updateModel(
            parentCategories = CategoryRepo.getCategoryList()
        )
    }

    private fun updateModel(
        parentCategories: List<ParentCategory>? = null,
        parentCategoryId: Long? = null
    ) {
        _categoryEditParentCategoryStateModel.update {
            it.copy(
                parentCategories = parentCategories ?: it.parentCategories,
                currentParentCategoryId = parentCategoryId ?: it.currentParentCategoryId
            )
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        reloadData()
    }
}
