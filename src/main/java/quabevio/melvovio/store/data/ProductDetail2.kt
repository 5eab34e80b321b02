/*
 * Models a store product detail that Gson fills from a JSON payload, where each SerializedName
 * gives the JSON key and each JsonAdapter swaps in a custom deserializer for fields sent as
 * strings, HTML-encoded text, URIs or enum values. Every constructor parameter has a default, so
 * Kotlin generates a no-argument constructor and missing keys keep those defaults. The raw HTML
 * description stays private and is exposed only through two lazily parsed views. The cover URL and
 * publisher name are derived on each read rather than stored.
 */
package quabevio.melvovio.store.data

import android.net.Uri
import android.text.Spanned

import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import quabevio.melvovio.common.StringListToLongListDeserializer
import quabevio.melvovio.common.StringToLongDeserializer
import quabevio.melvovio.common.UriDeserializer
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.store.repos.StoreRepo

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Implements both ILibraryProduct and IProduct, so the overridden fields serve either interface. A
 * productId of -1 means the key was absent. Counterparts such as audioProductIds, textProductIds
 * and bundledIds are decoded into Long lists even when the JSON sends them as strings.
 */
data class ProductDetail2(
    @SerializedName("\$type")
    val type: String? = null,
    @SerializedName("list_price")
    override val listPrice: String? = null,
    @SerializedName("our_price")
    override val ourPrice: String? = null,
    @SerializedName("is_available")
    override val isAvailable: Boolean? = null,
    @SerializedName("priceTierId")
    val priceTierId: String? = null,
    @SerializedName("isFree")
    override val isFree: Boolean? = null,
    @SerializedName("requiresLogin")
    val requiresLogin: String? = null,
    @SerializedName("productId")
    override val productId: Long = -1,
    @SerializedName("windowsSku")
    val windowsSku: String? = null,
    @SerializedName("forceBrowser")
    val forceBrowser: Boolean? = null,

    @JsonAdapter(HtmlDecodingStringDeserializer::class)
    @SerializedName("title")
    override val title: String? = null,

    @SerializedName("publisher")
    val publisherObject: Publisher? = null,

    @SerializedName("authors")
    val authors: List<AuthorOrNarrator>? = null,

    @SerializedName("narrators")
    val narrators: List<AuthorOrNarrator>? = null,

    @SerializedName("description")
    private val descriptionHtml: String? = null,

    @SerializedName("features")
    val features: Map<String, FeatureOfProduct>? = null,

    @JsonAdapter(StringToLongDeserializer::class)
    @SerializedName("audioDuration")
    val audioDuration: Long? = null,

    @JsonAdapter(UriDeserializer::class)
    @SerializedName("sample_url")
    val sampleUrl: Uri? = null,

    @SerializedName("editionType")
    val editionType: String? = null,

    @JsonAdapter(ProductFormEnumDeserializer::class)
    @SerializedName("productForm")
    override val productForm: ProductFormEnum? = null,

    @JsonAdapter(StringListToLongListDeserializer::class)
    @SerializedName("audioProductIds")
    val audioProductIds: List<Long>? = null,

    @JsonAdapter(StringListToLongListDeserializer::class)
    @SerializedName("textProductIds")
    val textProductIds: List<Long>? = null,

    @JsonAdapter(StringToLongDeserializer::class)
    @SerializedName("preferredAudioRelation")
    val preferredAudioRelation: Long? = null,

    @JsonAdapter(StringListToLongListDeserializer::class)
    @SerializedName("bundledIds")
    val bundledIds: List<Long>? = null,

    @JsonAdapter(StringToLongDeserializer::class)
    @SerializedName("bookSetId")
    val bookSetId: Long? = null,

    @SerializedName("bookSetVolumes")
    val bookSetVolumes: Map<String, BookSetVolume>? = null,

    @SerializedName("relatedSets")
    val relatedSets: List<RelatedSet>? = null,

    @JsonAdapter(StringListToLongListDeserializer::class)
    @SerializedName("inSubscriptionIds")
    val inSubscriptionIds: List<Long>? = null,

    @SerializedName("categories")
    val categories: List<CategoryOfProduct>? = null,

    @SerializedName("reward_points")
    val rewardPoints: Long? = null,

    @SerializedName("cta_details")
    val ctaDetails: List<CtaDetail>? = null,

    @SerializedName("newVersionProductId")
    val newVersionProductId: String? = null,

    @SerializedName("webstoreCTAAvailable")
    override val webstoreCTAAvailable: Boolean? = null,

    @SerializedName("owns_product")
    override val ownsProduct: Boolean? = null,

    @SerializedName("bookSetUpgradesAvailable")
    val bookSetUpgradesAvailable: List<Long>? = null,

    @SerializedName("recommended")
    val recommended: List<RecommendedProduct>? = null,

    @SerializedName("wish_lists")
    val wishLists: List<WishList>? = null,

    @SerializedName("upgrade_price")
    val upgradePrice: Double? = null,

    @SerializedName("show_disabled_upgrade")
    val showDisabledUpgrade: Boolean? = null
) : ILibraryProduct, IProduct {
    // Has no backing field, so Gson never reads or writes it; it asks StoreRepo for a fresh URL on
    // every access, built from productId and productForm.
    override val coverImageUrl: String
        get() = StoreRepo.getImageUrlForProductForm(
            productId = productId
            ,productForm = productForm
        )

    //
    // The HTML description is parsed on first access and cached
    //
    @delegate:Transient
    private val descriptionLazy: Spanned? by lazy { parseHtmlDescription(descriptionHtml) }

    // The first read runs the parser once; later reads return the same cached Spanned, so callers
    // share one instance.
    val description: Spanned?
        get() = descriptionLazy

    // A second lazy cache over the same descriptionHtml, parsed on its own and independent of
    // descriptionLazy. Reading one view does not trigger the other. Transient on the delegate
    // keeps Gson from treating the Lazy holder as a JSON field.
    @delegate:Transient
    private val descriptionAndVideoContentLazy: List<ProductDescriptionContent> by
        lazy { parseHtmlDescriptionContent(descriptionHtml) }

    // Exposes the parsed description split into ProductDescriptionContent items. The list is built
    // on the first read and reused afterwards.
    val descriptionAndVideoContent: List<ProductDescriptionContent>
        get() = descriptionAndVideoContentLazy

    // Flattens the nested Publisher object to its name for the interfaces; returns null when the
    // JSON had no publisher.
    override val publisher: String?
        get() = publisherObject?.name
}
