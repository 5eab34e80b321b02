/*
 * Gson model of a user's daily request and token caps and the per-request character cap; absent
 * keys stay null.
 */
package quabevio.melvovio.fragments.search.data

import com.google.gson.annotations.SerializedName

data class UserLimits(
    @SerializedName("maxRequestsPerDay") val maxRequestsPerDay: Int?,
    @SerializedName("maxTokensPerDay") val maxTokensPerDay: Int?,
    @SerializedName("maxCharactersPerRequest") val maxCharactersPerRequest: Int?
)
