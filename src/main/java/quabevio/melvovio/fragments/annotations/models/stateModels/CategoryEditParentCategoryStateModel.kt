package quabevio.melvovio.fragments.annotations.models.stateModels

import quabevio.melvovio.fragments.annotations.models.dataModels.ParentCategory

/**
 * The categories a category or annotations can be moved into, in tree order, the id of the current parent,
 * and the action that moves them.
 */
data class CategoryEditParentCategoryStateModel(
    val parentCategories: List<ParentCategory>,
    val currentParentCategoryId: Long,
    val onParentCategorySelected: (ParentCategory) -> Unit
)
