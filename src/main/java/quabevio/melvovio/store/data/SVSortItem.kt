/*
 * Parses one sort option from JSON with an HTML-decoded display label, replacing data-class
 * equality with a case-insensitive id comparison.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import java.util.Objects

data class SVSortItem(
    @SerializedName("id") val id: String?,
    @JsonAdapter(HtmlDecodingStringDeserializer::class)
    @SerializedName("display") val display: String?,
    @SerializedName("current") val current: Boolean?
) {
    // Items are identified by id alone, compared ignoring case
    override fun equals(other: Any?): Boolean {
        // A null id on either side makes this false unless both are the same object.
        return this === other || (other is SVSortItem && other.id != null && other.id.equals(id, true))
    }
    override fun hashCode(): Int {
        // Folds each character to lower case so that ids equal ignoring case hash alike, e.g.
        // "Price" and "PRICE".
        return Objects.hashCode(id?.map { Character.toLowerCase(Character.toUpperCase(it)) })
    }
}
