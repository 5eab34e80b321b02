/*
 * Turns an item-based content-type function into an index-based one by passing items[index] to
 * contentType.
 */
package quabevio.melvovio.firstRun.views

private class BibleChooserContentTypeFunction2(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
