/*
 * Holds a product id, form and store source strings; only the detail source id is nullable.
 */
package quabevio.melvovio.fragments.library.events.navigate

import quabevio.melvovio.store.data.ProductFormEnum

data class OpenProductPage(
    val productId: Long,
    val productFormEnum: ProductFormEnum,
    val storeButtonSource: String,
    val storeDetailSource: String,
    val storeDetailSourceId: String?
)
