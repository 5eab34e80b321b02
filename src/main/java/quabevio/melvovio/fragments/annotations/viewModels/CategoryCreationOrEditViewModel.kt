/*
 * Drives a screen that either creates a category under a parent or edits an existing one. Init
 * asks the repo to fetch or create the category, remembers whether it is new and what its original
 * name was, and publishes a state flow. That state holds the category, its name, a delete-dialog
 * flag and callbacks into this view model. Renames write to the repo at once, so edits are live
 * before the user confirms. When the view model is cleared without a confirm or a delete, the
 * cancel callback undoes the edits, and onResume refreshes the category when this is registered as
 * a lifecycle observer.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel

import quabevio.melvovio.fragments.annotations.models.dataModels.Category2
import quabevio.melvovio.fragments.annotations.models.stateModels.CategoryCreationOrEditStateModel
import quabevio.melvovio.fragments.annotations.repo.CategoryRepo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CategoryCreationOrEditViewModel(
    val parentCategoryId: Long,
    val categoryId: Long
): ViewModel(), DefaultLifecycleObserver {
    private val _categoryStateModel: MutableStateFlow<CategoryCreationOrEditStateModel>
    val categoryStateModel: StateFlow<CategoryCreationOrEditStateModel>

    private val isCreation: Boolean
    private val category: Category2
    private val oldCategoryName: String
    /**
     * These two flags decide whether onCleared reverts the edits. Either one being true skips the
     * revert.
     */
    private var committedChanges = false
    private var deletedCategory = false

    init {
        val (isNew, category) = CategoryRepo.getOrCreateCategory(categoryId, parentCategoryId)
        isCreation = isNew
        this.category = category
        // A missing name becomes the empty string, which is what a revert writes back in that
        // case.
        oldCategoryName = category.otCategory.getStringAtColumnNamed("name")?.value ?: ""

        _categoryStateModel = MutableStateFlow(
            CategoryCreationOrEditStateModel(
                category = this.category,
                categoryName = category.otCategory.getStringAtColumnNamed("name")?.value ?: "",
                showDeleteConfirmDialog = false,
                isCreation = isNew,
                updateCategoryName = ::renameCategory,
                onConfirmChanges = ::markChangesCommitted,
                onCancelChanges = ::revertCategoryChanges,
                updateShowDeleteConfirmDialog = ::setShowDeleteConfirmDialog,
                onDeleteCategory = ::markDeletedAndDeleteCategory
            )
        )
        categoryStateModel = _categoryStateModel.asStateFlow()
    }

    /**
     * If the repo returns null for categoryId, the state keeps its previous category.
     */
    private fun reloadCategory() {
        CategoryRepo.getCategory(categoryId)?.let { category ->
            updateStateModel(category = category)
        }
    }

    private fun updateStateModel(
        category: Category2? = null,
        categoryName: String? = null,
        showDeleteConfirmDialog: Boolean? = null
    ) {
        _categoryStateModel.update { state ->
            state.copy(
                category = category ?: state.category,
                categoryName = categoryName ?: state.categoryName,
                showDeleteConfirmDialog = showDeleteConfirmDialog ?: state.showDeleteConfirmDialog
            )
        }
    }

    /**
     * The repo is changed first, then the state, so the name on screen always matches what is
     * already stored.
     */
    private fun renameCategory(newName: String) {
        CategoryRepo.changeCategoryName(category.otCategory, newName)
        updateStateModel(categoryName = newName)
    }

    /**
     * A newly created category is deleted outright. An existing category gets back the name
     * captured in init and is given parentCategoryId as its parent again.
     */
    private fun revertCategoryChanges() {
        if (isCreation) {
            CategoryRepo.deleteCategory(category.otCategory)
        } else {
            CategoryRepo.changeCategoryName(category.otCategory, oldCategoryName)
            CategoryRepo.changeCategoryParent(category.otCategory, parentCategoryId)
        }
    }

    private fun markChangesCommitted() {
        committedChanges = true
    }

    private fun setShowDeleteConfirmDialog(show: Boolean) {
        updateStateModel(showDeleteConfirmDialog = show)
    }

    /**
     * The flag is set before the delete so that onCleared does not also run the revert on this
     * category.
     */
    private fun markDeletedAndDeleteCategory() {
        deletedCategory = true
        CategoryRepo.deleteCategory(category.otCategory)
    }

    override fun onResume(owner: LifecycleOwner) {
        reloadCategory()
    }

    /**
     * updateStateModel never replaces the callbacks, so this call always runs
     * revertCategoryChanges.
     */
    override fun onCleared() {
        if (!(committedChanges || deletedCategory)) {
            _categoryStateModel.value.onCancelChanges()
        }
        super.onCleared()
    }
}
