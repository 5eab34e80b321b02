/*
 * Models a customer usage reply parsed by Gson, nesting BSAI, UserLimits and AITokensUsage
 * objects.
 */
package quabevio.melvovio.fragments.search.data

import com.google.gson.annotations.SerializedName

/**
 * The JSON key usage fills aiTokensUsage, the only non-nullable property.
 */
data class AICustomerUsage(
    @SerializedName("timestamp") val timestamp: String?,
    @SerializedName("api_version") val apiVersion: String?,
    @SerializedName("api_minor_version") val apiMinorVersion: String?,
    @SerializedName("bsai") val bsai: BSAI?,
    @SerializedName("user_limits") val userLimits: UserLimits?,
    @SerializedName("status") val status: String?,
    @SerializedName("usage") val  aiTokensUsage: AITokensUsage,
)
