/*
 * Pairs a source and a model string that Gson reads from JSON.
 */
package quabevio.melvovio.fragments.search.data

import com.google.gson.annotations.SerializedName

data class ModelInfo(
    @SerializedName("source") val source: String?,
    @SerializedName("model") val model: String?
)
