/*
 * Describes one AI model parsed from JSON: its id, its source and a display string.
 */
package quabevio.melvovio.fragments.search.data

import com.google.gson.annotations.SerializedName

data class AIModel(
    @SerializedName("model_id") val modelId: String?,
    @SerializedName("model_source") val modelSource: String?,
    @SerializedName("display") val display: String?
)
