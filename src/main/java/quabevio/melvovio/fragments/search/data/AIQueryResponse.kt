/*
 * Holds parsed query results and metadata, plus an error and a default flag set in code.
 */
package quabevio.melvovio.fragments.search.data

import com.google.gson.annotations.SerializedName

data class AIQueryResponse(
    @SerializedName("query") val query: String?,
    @SerializedName("results") val results: QueryResults?,
    @SerializedName("metadata") val metadata: Metadata?
) {
    /**
     * Gson skips transient fields, so error never travels through JSON.
     */
    @Transient
    var error: SmartSearchError? = null
    var isDefault: Boolean = false

    companion object {
        /**
         * Data class equality ignores isDefault and error, so an all-null parsed response equals
         * Default.
         */
        val Default: AIQueryResponse = AIQueryResponse(null, null, null).apply {
            isDefault = true
        }

        /** A new default response, so a caller may set its error without touching Default. */
        @JvmName("newDefault")
        fun getDefault(): AIQueryResponse = AIQueryResponse(null, null, null).apply {
            isDefault = true
        }
    }
}
