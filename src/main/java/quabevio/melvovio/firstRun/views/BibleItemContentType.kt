/*
 * Turns a grid index into a content type by applying contentType to the item at that index.
 */
package quabevio.melvovio.firstRun.views

private class BibleItemContentType(
  private val contentType: (item: Any) -> Any?,
  private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
