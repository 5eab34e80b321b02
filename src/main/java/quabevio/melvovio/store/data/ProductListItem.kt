/*
 * Holds one store product row as Gson reads it from JSON and exposes it through both
 * ILibraryProduct and IProduct. Each field takes its JSON key from @SerializedName, and some
 * fields pass through custom adapters: the title is HTML-decoded, productForm is turned into an
 * enum, and the string id lists become Long lists. The priceTierId and forceBrowser fields are
 * @Transient, so Gson skips them and they get values only through the constructor, for example
 * from fromStoreItem. The cover URL is computed rather than stored, and the companion object turns
 * a StoreItem into this type field by field.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import quabevio.melvovio.common.StringListToLongListDeserializer
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.store.repos.StoreRepo

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor. As a result, keys
 * missing from the JSON keep these defaults: -1L for productId and null for everything else.
 */
data class ProductListItem(
    @SerializedName("\$type")
    val type: String? = null,
    @SerializedName("list_price")
    override val listPrice: String? = null,
    @SerializedName("our_price")
    override val ourPrice: String? = null,
    @SerializedName("is_available")
    override val isAvailable: Boolean? = null,
    @Transient
    val priceTierId: String? = null,
    @SerializedName("isFree")
    override val isFree: Boolean? = null,
    @Transient
    val forceBrowser: Boolean? = null,
    @SerializedName("productId")
    override val productId: Long = -1L,
    @SerializedName("title")
    @JsonAdapter(HtmlDecodingStringDeserializer::class)
    override val title: String? = null,
    @SerializedName("publisher")
    override val publisher: String? = null,
    @SerializedName("authors")
    val authors: List<AuthorOrNarrator>? = null,
    @SerializedName("narrators")
    val narrators: List<AuthorOrNarrator>? = null,
    @SerializedName("productForm")
    @JsonAdapter(ProductFormEnumDeserializer::class)
    override val productForm: ProductFormEnum? = null,
    @SerializedName("audioProductIds")
    @JsonAdapter(StringListToLongListDeserializer::class)
    val audioProductIds: List<Long>? = null,
    @SerializedName("textProductIds")
    @JsonAdapter(StringListToLongListDeserializer::class)
    val textProductIds: List<Long>? = null,
    @SerializedName("preferredAudioRelation")
    val preferredAudioRelation: String? = null,
    @SerializedName("bundledIds")
    @JsonAdapter(StringListToLongListDeserializer::class)
    val bundledIds: List<Long>? = null,
    @SerializedName("bookSetId")
    val bookSetId: String? = null,
    @SerializedName("inSubscriptionIds")
    @JsonAdapter(StringListToLongListDeserializer::class)
    val inSubscriptionIds: List<Long>? = null,
    @SerializedName("newVersionProductId")
    val newVersionProductId: String? = null,
    @SerializedName("webstoreCTAAvailable")
    override val webstoreCTAAvailable: Boolean? = null,
    @SerializedName("owns_product")
    override val ownsProduct: Boolean? = null,

    @SerializedName("bookSetUpgradesAvailable")
    @JsonAdapter(StringListToLongListDeserializer::class)
    val bookSetUpgradesAvailable: List<Long>? = null,
) : ILibraryProduct, IProduct {
    // This getter has no backing field, so Gson never writes it. Each read asks StoreRepo again,
    // using the current productId and productForm, which means the EMPTY item builds its URL from
    // -1L and a null form.
    override val coverImageUrl: String
        get() = StoreRepo.getImageUrlForProductForm(productId, productForm)

    companion object {
        // A single shared instance built entirely from defaults, with productId -1L and every
        // other field null.
        val EMPTY = ProductListItem()
        
        // Copies every field from a StoreItem, including the two transient ones that JSON parsing
        // cannot set.
        fun fromStoreItem(item: StoreItem): ProductListItem {
            // A null StoreItem productId becomes -1L, the same value the constructor uses by
            // default. So an item with no id ends up matching the EMPTY item's productId.
            return ProductListItem(
                type = item.type,
                listPrice = item.listPrice,
                ourPrice = item.ourPrice,
                isAvailable = item.isAvailable,
                priceTierId = item.priceTierId,
                isFree = item.isFree,
                forceBrowser = item.forceBrowser,
                productId = item.productId ?: -1L,
                title = item.title,
                publisher = item.publisher,
                authors = item.authors,
                narrators = item.narrators,
                productForm = item.productForm,
                audioProductIds = item.audioProductIds,
                textProductIds = item.textProductIds,
                preferredAudioRelation = item.preferredAudioRelation,
                bundledIds = item.bundledIds,
                bookSetId = item.bookSetId,
                inSubscriptionIds = item.inSubscriptionIds,
                newVersionProductId = item.newVersionProductId,
                webstoreCTAAvailable = item.webstoreCTAAvailable,
                ownsProduct = item.ownsProduct,
                bookSetUpgradesAvailable = item.bookSetUpgradesAvailable
            )
        }
    }
}
