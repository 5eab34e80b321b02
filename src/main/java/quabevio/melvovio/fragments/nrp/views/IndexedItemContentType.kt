package quabevio.melvovio.fragments.nrp.views

// Items carry no content type; the list is still indexed as the default does.
class IndexedItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Reading the item still throws for an index outside the list.
        items[index]
        return null
    }
}
