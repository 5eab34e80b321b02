package quabevio.melvovio.fragments.nrp.views

import quabevio.melvovio.fragments.nrp.repo.DRAssignmentUiItem

/**
 * Key lambda for assignment items in the LazyList: maps an index to the key of its item.
 */
internal class AssignmentItemKey(
    private val key: (Int, DRAssignmentUiItem) -> Any,
    private val items: List<DRAssignmentUiItem>
) : (Int) -> Any {
    /**
     * The index must lie within items, or the lookup throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
