/*
 * Gson model of one home-feed row; every field has a default, so missing keys leave type UNKNOWN
 * and the rest null.
 */
package quabevio.melvovio.store.data

import android.net.Uri
import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import quabevio.melvovio.common.UriDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * type is read through StoreRowTypeEnumDeserializer, so an unmatched key becomes UNKNOWN, and
 * see_all_target is turned into a Uri by UriDeserializer.
 */
data class StoreRow(
    @SerializedName("type") @JsonAdapter(StoreRowTypeEnumDeserializer::class) val type: StoreRowTypeEnum = StoreRowTypeEnum.UNKNOWN,
    @SerializedName("title") @JsonAdapter(HtmlDecodingStringDeserializer::class) val title: String? = null,
    @SerializedName("see_all_target") @JsonAdapter(UriDeserializer::class) val seeAllTarget: Uri? = null,
    @SerializedName("display") val display: String? = null,
    @SerializedName("items") val items: List<StoreItem>? = null
)
