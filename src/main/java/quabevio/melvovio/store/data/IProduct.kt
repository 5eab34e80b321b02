package quabevio.melvovio.store.data

/**
 * Prices are display strings, not numbers. Only coverImageUrl and productId are non-null.
 */
interface IProduct {
    /**
     * The flag indicating if the product can be purchased from the website
     */
    val webstoreCTAAvailable: Boolean?

    /**
     * If the product is available for purchase
     */
    val isAvailable: Boolean?

    /**
     * The flag if the product is free
     */
    val isFree: Boolean?

    /**
     * The price readable
     */
    val ourPrice: String?

    /**
     * The list price readable
     */
    val listPrice: String?

    val ownsProduct: Boolean?

    val coverImageUrl: String

    /**
     * The product id
     */
    val productId: Long

    val title: String?

    val productForm: ProductFormEnum?
}
