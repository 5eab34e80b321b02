/*
 * Describes one volume of a book set, deserialized with Gson, with prices read through
 * StringToDoubleDeserializer and text through HtmlDecodingStringDeserializer.
 */
package quabevio.melvovio.store.data

import quabevio.melvovio.common.HtmlDecodingStringDeserializer
import quabevio.melvovio.common.StringToDoubleDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class BookSetVolume (
        @SerializedName(value = "product_id")val productId: Long=-1L,
        @JsonAdapter(HtmlDecodingStringDeserializer::class) @SerializedName(value = "title")val title:  String?=null,
        @JsonAdapter(HtmlDecodingStringDeserializer::class) @SerializedName(value = "volume")val volume:  String?=null,
        @SerializedName(value = "is_default")val isDefault:  Boolean?=null,
        @SerializedName(value = "hidden")val hidden:  Boolean?=null,
        @JsonAdapter(StringToDoubleDeserializer::class) @SerializedName(value = "list_price")val listPrice:  Double?=null,
        @JsonAdapter(StringToDoubleDeserializer::class) @SerializedName(value = "current_price")val currentPrice:  Double?=null,
        @JsonAdapter(StringToDoubleDeserializer::class) @SerializedName(value = "set_discount_price")val setDiscountPrice:  Double?=null,

        ) {
        /**
         * Declared in the class body rather than the constructor, so it is left out of the data
         * class equals, hashCode, copy and toString, and is attached after the object is built.
         */
        var productListItem: ProductListItem?=null
}
