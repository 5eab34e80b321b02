/*
 * Gson model of a request's token counts; a count is null when its key is absent.
 */
package quabevio.melvovio.fragments.search.data

import com.google.gson.annotations.SerializedName

data class Usage(
    @SerializedName("input_tokens") val inputTokens: Int?,
    @SerializedName("output_tokens") val outputTokens: Int?,
    @SerializedName("total_tokens") val totalTokens: Int?
)
