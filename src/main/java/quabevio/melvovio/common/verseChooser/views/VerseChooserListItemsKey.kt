/*
 * Maps an index to the key of the item at that position in items.
 */
package quabevio.melvovio.common.verseChooser.views

import unnamed.LocatedTitledItem

class VerseChooserListItemsKey(
    private val key: (LocatedTitledItem) -> Any,
    private val items: List<LocatedTitledItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
