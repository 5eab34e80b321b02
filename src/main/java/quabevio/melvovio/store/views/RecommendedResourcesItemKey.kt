package quabevio.melvovio.store.views

import quabevio.melvovio.store.data.RecommendedProduct

/**Maps a list index to the key of the recommended product at that index.
 * Parameters:
 * - key: (RecommendedProduct) -> Any?
 * - items: List<RecommendedProduct>
*/
class RecommendedResourcesItemKey(private val key: (RecommendedProduct) -> Any?, private val items: List<RecommendedProduct>) : Function1<Int, Any?> {
	
	/**
	 * The index must be within items, or this throws IndexOutOfBoundsException.
	 */
	override fun invoke(index: Int): Any? = key(items[index])
}
