/*
 * Turns an (index, item) key function into an index-only lookup by passing the index and
 * items[index].
 */
package quabevio.melvovio.fragments.strongs.view

import unnamed.StrongsUsageEntry

class ItemKeyProvider(
    private val key: (index: Int, item: StrongsUsageEntry) -> Any,
    private val items: List<StrongsUsageEntry>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return key(p1, items[p1])
    }
}
