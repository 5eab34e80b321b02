package quabevio.melvovio.fragments.drawer.models

/**
 * One recent entry under a drawer item (an annotation, a category or a history event): its row
 * title, what a tap does, and its document, which may need downloading before the entry can open.
 */
class DrawerSubItem(
    subItem: Any,
    val title: String?,
    val onClick: () -> Unit,
    val isAssociatedDocumentDownloaded: () -> Boolean,
    val associatedDocumentTitle: () -> String?,
    val downloadAssociatedDocument: () -> Unit
) {
    /**
     * The annotation, category or history event the row stands for.
     */
    val data: Any = subItem
}
