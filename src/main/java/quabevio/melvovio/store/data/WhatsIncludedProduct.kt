/*
 * Holds one product entry with its display position, title and product form.
 */
package quabevio.melvovio.store.data

data class WhatsIncludedProduct(val productId: Long,
                                val order: Int,
                                val title: String,
                                val productForm: ProductFormEnum)
