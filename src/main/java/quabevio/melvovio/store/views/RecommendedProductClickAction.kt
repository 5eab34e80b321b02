package quabevio.melvovio.store.views

import quabevio.melvovio.store.data.ProductDetailSourceEnum
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.RecommendedProduct

/**Click action for a recommended product: navigates to that product's details page, reporting the source product as the page source.

 * Parameters:
 * - item: RecommendedProduct
 * - sourceProductId: Long
*/
class RecommendedProductClickAction(private val onNavigateToProductDetails: (productId: Long, pageForm: ProductFormEnum, pageSource: String, pageSourceId: String) -> Unit, private val item: RecommendedProduct, private val sourceProductId: Long) : Function0<Unit> {
	
	override fun invoke() {
		// A product with no form is opened as UNKNOWN; the source id is the source product id as
		// text, e.g. 42 becomes "42".
		onNavigateToProductDetails(item.productId, item.productForm ?: ProductFormEnum.UNKNOWN, ProductDetailSourceEnum.STORE_PRODUCT_RECOMMENDED.analyticName, sourceProductId.toString())
	}
}
