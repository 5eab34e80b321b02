package quabevio.melvovio.firstRun.models

import com.google.gson.annotations.SerializedName

/**
 * One item of the server's first_run_interests list: name holds the title per language code
 * ("en", "fr", ...), group the kind of interest the tutorial choice reads, priority its rank
 * (lower wins).
 */
data class FirstRunInterestGSON(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: Map<String, String>? = null,
    @SerializedName("group") val group: String? = null,
    @SerializedName("priority") val priority: Int? = null
)

/**
 * The server's answer to first_run_interests.
 */
data class FirstRunInterestList(
    @SerializedName("interests") val interests: List<FirstRunInterestGSON> = emptyList()
)
