/*
 * Holds metadata that Gson reads from a JSON response, with each property bound to its snake_case
 * key through SerializedName.
 */
package quabevio.melvovio.fragments.search.data

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null.
 */
data class Metadata(
    @SerializedName("api_version") val apiVersion: String?,
    @SerializedName("app") val app: String?,
    @SerializedName("host") val host: String?,
    @SerializedName("timestamp") val timestamp: String?,
    @SerializedName("ai_info") val aiInfo: AiInfo?,
    @SerializedName("rolling_tokens_used") val rollingTokensUsed: Int?,
    @SerializedName("current_day_idx") val currentDayIdx: Int?,
    @SerializedName("daily_requests_used") val dailyRequestsUsed: Int?,
    @SerializedName("cache_hit") val cacheHit: Boolean?,
    @SerializedName("query_hash") val queryHash: String?
)
