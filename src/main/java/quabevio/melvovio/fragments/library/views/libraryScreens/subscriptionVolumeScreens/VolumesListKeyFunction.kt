/*
 * Adapts a key(index, item) lambda to an index-only key function by looking items[index] up first.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

class VolumesListKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        return key.invoke(p1, items[p1])
    }
}
