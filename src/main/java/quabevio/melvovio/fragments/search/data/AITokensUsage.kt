/*
 * Holds a customer's daily token counts from JSON: day index, input and output totals, and a
 * resets string.
 */
package quabevio.melvovio.fragments.search.data

import com.google.gson.annotations.SerializedName

data class AITokensUsage(
    @SerializedName("customerId") val customerId: Long?,
    @SerializedName("dayIdx") val dayIdx: Int?,
    @SerializedName("inputTokens") val inputTokens: Int?,
    @SerializedName("outputTokens") val outputTokens: Int?,
    @SerializedName("resets") val resets: String?
)
