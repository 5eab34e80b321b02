package quabevio.melvovio.fragments.library.views.common

import quabevio.melvovio.fragments.library.models.LibraryFilter

class TabletFilterListContentType(
    private val items: List<LibraryFilter>,
) : Function1<Int, Any?> {
    /**
     * An index out of range still throws because of the lookup below.
     */
    override fun invoke(index: Int): Any? {
        // The item is looked up, but every entry shares the same (null) content type
        items[index]
        return null
    }
}
