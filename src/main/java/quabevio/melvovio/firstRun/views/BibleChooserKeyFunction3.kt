/*
 * Turns an item-based key function into an index-based one by passing items[index] to key.
 */
package quabevio.melvovio.firstRun.views

private class BibleChooserKeyFunction3(private val key: Function1<Any?, Any>, private val items: List<Any?>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
