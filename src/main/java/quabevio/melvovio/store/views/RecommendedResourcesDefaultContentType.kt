package quabevio.melvovio.store.views

import quabevio.melvovio.store.data.RecommendedProduct

/**Default content type for a recommended product in the list: none.
*/
object RecommendedResourcesDefaultContentType : Function1<RecommendedProduct, Any?> {
	
	/**
	 * Returning null gives every item the same content type.
	 */
	override fun invoke(item: RecommendedProduct): Any? = null
}
