package quabevio.melvovio.store.views

import quabevio.melvovio.store.data.RecommendedProduct

/**Maps a list index to the content type of the recommended product at that index.
*/
class RecommendedResourcesItemContentType(private val contentType: (RecommendedProduct) -> Any?, private val items: List<RecommendedProduct>) : Function1<Int, Any?> {
	
	/**
	 * The index must be within items, or this throws IndexOutOfBoundsException.
	 */
	override fun invoke(index: Int): Any? = contentType(items[index])
}
