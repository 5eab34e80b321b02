/*
 * Parses one filter option from JSON, decoding label and description as HTML. Equality is
 * overridden so collections treat options sharing an id as one even when label, set or match count
 * differ.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import java.util.Objects

data class SVFilterItem(
    @SerializedName("id") val id: String?,
    @JsonAdapter(HtmlDecodingStringDeserializer::class)
    @SerializedName("label") val label: String?,
    @JsonAdapter(HtmlDecodingStringDeserializer::class)
    @SerializedName("description") val description: String?,
    @SerializedName("set_id") val setId: Long?,
    @SerializedName("match_count") val matchCount: Long?
) {
    // Items are identified by id alone; a missing id matches only the same instance
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // For example, two items with id "7" but counts 3 and 9 are equal.
        return other is SVFilterItem && other.id != null && id != null && other.id == id
    }

    override fun hashCode(): Int {
        // Hashes only id, matching equals; a null id hashes to 0.
        return Objects.hashCode(id)
    }
}
