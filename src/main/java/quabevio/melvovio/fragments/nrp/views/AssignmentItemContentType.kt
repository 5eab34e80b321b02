package quabevio.melvovio.fragments.nrp.views

import quabevio.melvovio.fragments.nrp.repo.DRAssignmentUiItem

/**
 * Content type lambda for assignment items in the LazyList; every item has a null content type.
 */
internal class AssignmentItemContentType(
    private val items: List<DRAssignmentUiItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is looked up, but the content type does not depend on it.
        items[index]
        // Every row shares the same null content type, so any composed row can be reused for
        // another.
        return null
    }
}
