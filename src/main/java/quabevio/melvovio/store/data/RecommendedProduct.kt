/*
 * Gson model for a recommended product from the store feed. Prices stay as strings, the title is
 * HTML-decoded, and product form and bundled ids go through custom deserializers. The cover image
 * URL is not read from JSON but derived from the id and form through StoreRepo.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import quabevio.melvovio.common.StringListToLongListDeserializer
import quabevio.melvovio.store.repos.StoreRepo

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class RecommendedProduct(
    @SerializedName("list_price")
    val listPrice: String? = null,
    @SerializedName("our_price")
    val ourPrice: String? = null,
    @SerializedName("isFree")
    val isFree: Boolean? = null,
    @SerializedName("priceTierId")
    val priceTierId: String? = null,
    @SerializedName("productId")
    val productId: Long = -1,
    @SerializedName("windowsSku")
    val windowsSku: String? = null,
    @SerializedName("forceBrowser")
    val forceBrowser: Boolean? = null,
    @JsonAdapter(HtmlDecodingStringDeserializer::class)
    @SerializedName("title")
    val title: String? = null,
    @JsonAdapter(ProductFormEnumDeserializer::class)
    @SerializedName("productForm")
    val productForm: ProductFormEnum? = null,
    @SerializedName("owns_product")
    val ownsProduct: Boolean? = null,
    @JsonAdapter(StringListToLongListDeserializer::class)
    @SerializedName("bundledIds")
    val bundledIds: List<Long>? = null,
){
    /**
     * Has no backing field, so it is recomputed on each access, is skipped by Gson and is not part
     * of the data class's equals or copy.
     */
    val coverImage: String
        get() = StoreRepo.getImageUrlForProductForm(productId, productForm)

    /** The product's form, UNKNOWN when the feed gave none. */
    fun createProductFormEnum(): ProductFormEnum = productForm ?: ProductFormEnum.UNKNOWN
}
