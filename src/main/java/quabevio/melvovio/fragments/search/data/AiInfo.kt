/*
 * Groups AI call details from JSON: model info, latency in milliseconds and a usage object.
 */
package quabevio.melvovio.fragments.search.data

import com.google.gson.annotations.SerializedName

data class AiInfo(
    @SerializedName("modelInfo") val modelInfo: ModelInfo?,
    @SerializedName("latency_ms") val latencyMs: Int?,
    @SerializedName("usage") val usage: Usage?
)
