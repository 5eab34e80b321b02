/*
 * Builds a comparable entry for a recommended store product. Name, subtitle and cover link come
 * from the product's data, and prices and availability come from the optional list item. The seen
 * flag is Compose state, so any UI reading it updates when updateAlreadySeen changes it. Entries
 * are ordered by product id only.
 */
package quabevio.melvovio.fragments.library.models

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import unnamed.JsonValues2
import unnamed.ProductInfo
import unnamed.RecommendedFeedLoader

class RecommendedElement2 ( webProduct: ProductInfo, val productListItem: ProductListItem?) :
    Comparable<RecommendedElement2?> {

    var productId: Long = webProduct.GetProductId()
    val productFormEnum: ProductFormEnum = ProductFormEnum.getEnumForDocumentType(webProduct.getProductType())

    var productName: String
        private set
    var subtitle: String
        private set
    var coverImageUrl: String
        private set
    var documentType = webProduct.getProductType()
        private set

    val otListPrice: String
    val otOurPrice: String?
    val webStoreCtaAvailable: Boolean
    val isAvailable: Boolean

    var alreadySeen: MutableState<Boolean>

    init {

        val packet = webProduct.product
        // Throws if the product has no data. The three strings are read from it by key.
        productName = packet!!.GetString("product_name")
        subtitle = packet.GetString("subtitle")
        coverImageUrl = packet.GetString("img_link")

        // Missing list price in the product data counts as 0; missing product data as -1
        otListPrice = productListItem?.listPrice ?: (if (packet != null) packet.json.opt("list_price")?.let { JsonValues2.toDouble(it) }
            ?: 0.0 else -1.0).toString()
        // There is no fallback here, so this is null whenever there is no list item.
        otOurPrice = productListItem?.ourPrice

        // Both flags are false when there is no list item, because null == true is false.
        webStoreCtaAvailable = productListItem?.webstoreCTAAvailable == true
        isAvailable = productListItem?.isAvailable == true

        alreadySeen = mutableStateOf(false)

        // Replaces the false default with the feed loader's isNotInFeed result for this id.
        alreadySeen.value = (RecommendedFeedLoader.SCHEMA.get() as RecommendedFeedLoader).isNotInFeed(productId)
    }

    fun updateAlreadySeen(seen: Boolean) {
        this.alreadySeen.value = seen
    }

    /**
     * Compares by productId, so ids 5 and 9 give a negative result. Any instance sorts after null.
     */
    override fun compareTo(other: RecommendedElement2?): Int {
        if (other != null) {
            return this.productId.compareTo(other.productId)
        } else
            return 1
    }
}
