package quabevio.melvovio.fragments.annotations.models.stateModels

import quabevio.melvovio.fragments.annotations.models.dataModels.Category2

/**
 * The category being created or edited, its name, whether the delete confirmation shows, and the screen's
 * actions: rename, keep the changes, drop them, show the confirmation, delete the category.
 */
data class CategoryCreationOrEditStateModel(
    val category: Category2,
    val categoryName: String,
    val showDeleteConfirmDialog: Boolean,
    val isCreation: Boolean,
    val updateCategoryName: (String) -> Unit,
    val onConfirmChanges: () -> Unit,
    val onCancelChanges: () -> Unit,
    val updateShowDeleteConfirmDialog: (Boolean) -> Unit,
    val onDeleteCategory: () -> Unit
)
