/*
 * Turns a per-category move callback into a no-argument action by binding the category it was
 * given.
 */
package quabevio.melvovio.fragments.annotations.views.common

import quabevio.melvovio.fragments.annotations.models.dataModels.Category2

internal class MoveCategoryAction(
    private val moveCategory: (Category2) -> Unit,
    private val category: Category2
) : () -> Unit {
    override fun invoke() {
        moveCategory(category)
    }
}
