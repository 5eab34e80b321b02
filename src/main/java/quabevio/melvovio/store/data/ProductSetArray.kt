/*
 * Gson model holding a $type tag and a list of ProductSet sections.
 */
package quabevio.melvovio.store.data

import com.google.gson.annotations.SerializedName

data class ProductSetArray(
    @SerializedName("\$type")
    val type: String? = null,
    @SerializedName("sections")
    val sections: List<ProductSet>? = null
)
