/*
 * Holds the default model source and default model id read from the JSON bsai object.
 */
package quabevio.melvovio.fragments.search.data

import com.google.gson.annotations.SerializedName

data class BSAI(
    @SerializedName("default_model_source") val defaultModelSource: String?,
    @SerializedName("default_model_id") val defaultModelId: String?
)
