/*
 * Gson model for one section of product results: a type tag, title, paging, filters, sort options,
 * a total count and three product lists. Every field defaults to null, so keys missing from the
 * JSON stay null.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * The \$ escape stops Kotlin from reading $type as a string template, so the JSON key is literally
 * $type.
 */
data class ProductSet(
    @SerializedName("\$type")
    val type: String? = null,
    @SerializedName("title")
    @JsonAdapter(HtmlDecodingStringDeserializer::class)
    val title: String? = null,
    @SerializedName("page_index")
    val pageIndex: Long? = null,
    @SerializedName("pages")
    val pages: List<String>? = null,
    @SerializedName("filters")
    val filters: List<SVFilter>? = null,
    @SerializedName("sort_options")
    val sort: List<SVSortItem>? = null,
    @SerializedName("total_count")
    val totalCount: Long? = null,
    @SerializedName("product_results")
    val productResults: List<ProductListItem>? = null,
    @SerializedName("paid")
    val paid: List<ProductListItem>? = null,
    @SerializedName("more_paid")
    val morePaid: List<ProductListItem>? = null
) {
    companion object {
        /**
         * A shared instance with every field null.
         */
        val EMPTY: ProductSet = ProductSet()
    }
}
