package quabevio.melvovio.fragments.strongs.view

import unnamed.StrongsUsageEntry

class ItemContentTypeProvider(private val items: List<StrongsUsageEntry>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        // Every item shares the same (null) content type
        items[p1]
        return null
    }
}
