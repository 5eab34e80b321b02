package quabevio.melvovio.firstRun.views

// Default item lambda: yields null for every item
private object BibleItemDefaultKey : (Any?) -> Any? {
  /**
   * Shared singleton; the item argument is never read.
   */
  override fun invoke(item: Any?): Any? = null
}
