/*
 * Maps an index to a content type the same way as BibleItemContentType, applying contentType to
 * the item at that index.
 */
package quabevio.melvovio.firstRun.views

private class BibleItemType(
  private val contentType: (item: Any) -> Any?,
  private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
