/*
 * Gson fills StoreItem from store JSON, and the fields marked with @JsonAdapter are read through
 * the named adapter classes instead of Gson's default handling. After parsing,
 * getOrCreateProductListItem builds a ProductListItem from the item only when its type is
 * "product", and keeps it in a mutable field for later calls.
 */
package quabevio.melvovio.store.data

import android.net.Uri
import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import quabevio.melvovio.common.StringListToLongListDeserializer
import quabevio.melvovio.common.UriDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter defaults to null, so Kotlin also emits a no-argument constructor for
 * Gson, and any key missing from the JSON leaves its property null. The "$type" key is escaped
 * only so Kotlin does not read it as a string template.
 */
data class StoreItem(
        @SerializedName("id") val id: Long? = null,
        @JsonAdapter(HtmlDecodingStringDeserializer::class)
        @SerializedName("title") val title: String? = null,
        @SerializedName("image_url") val imageUrl: String? = null,
        @JsonAdapter(UriDeserializer::class)
        @SerializedName("target") val target: Uri? = null,
        @SerializedName("\$type") val type: String? = null,
        @SerializedName("list_price") val listPrice: String? = null,
        @SerializedName("our_price") val ourPrice: String? = null,
        @SerializedName("is_available") val isAvailable: Boolean? = null,
        @SerializedName("priceTierId") val priceTierId: String? = null,
        @SerializedName("isFree") val isFree: Boolean? = null,
        @SerializedName("forceBrowser") val forceBrowser: Boolean? = null,
        @SerializedName("productId") val productId: Long? = null,
        @SerializedName("publisher") val publisher: String? = null,
        @SerializedName("authors") val authors: List<AuthorOrNarrator>? = null,
        @SerializedName("narrators") val narrators: List<AuthorOrNarrator>? = null,
        @JsonAdapter(ProductFormEnumDeserializer::class)
        @SerializedName("productForm") val productForm: ProductFormEnum? = null,
        @JsonAdapter(StringListToLongListDeserializer::class)
        @SerializedName("audioProductIds") val audioProductIds: List<Long>? = null,
        @JsonAdapter(StringListToLongListDeserializer::class)
        @SerializedName("textProductIds") val textProductIds: List<Long>? = null,
        @SerializedName("preferredAudioRelation") val preferredAudioRelation: String? = null,
        @JsonAdapter(StringListToLongListDeserializer::class)
        @SerializedName("bundledIds") val bundledIds: List<Long>? = null,
        @SerializedName("bookSetId") val bookSetId: String? = null,
        @JsonAdapter(StringListToLongListDeserializer::class)
        @SerializedName("inSubscriptionIds") val inSubscriptionIds: List<Long>? = null,
        @SerializedName("newVersionProductId") val newVersionProductId: String? = null,
        @SerializedName("webstoreCTAAvailable") val webstoreCTAAvailable: Boolean? = null,
        @SerializedName("owns_product") val ownsProduct: Boolean? = null,
        @JsonAdapter(StringListToLongListDeserializer::class)
        @SerializedName("bookSetUpgradesAvailable") val bookSetUpgradesAvailable: List<Long>? = null
) {
    // Declared in the body, so it is left out of equals, hashCode, toString and copy, and a copied
    // item starts without the cached value.
    var productListItem: ProductListItem? = null

    // Returns the cached item, or builds it on first use for product items; for any other type it
    // returns null.
    fun getOrCreateProductListItem(): ProductListItem? {
        if (productListItem == null) {
            // The comparison ignores case, so "Product" or "PRODUCT" builds an item, while a null
            // or "bundle" type leaves the field null.
            if (type != null && type.equals("product", ignoreCase = true)) {
                productListItem = ProductListItem.fromStoreItem(this)
            }
        }
        return productListItem
    }
}
