/*
 * Turns a per-item content type function into a lookup by index over items. The result may be
 * null.
 */
package quabevio.melvovio.common.verseChooser.views

import unnamed.LocatedTitledItem

class VerseChooserListItemsContentType(
    private val contentType: (LocatedTitledItem) -> Any?,
    private val items: List<LocatedTitledItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
