/*
 * Gson model for a reply carrying either a token or an error text.
 */
package quabevio.melvovio.store.data

import com.google.gson.annotations.SerializedName

data class HandoffToken(
    @SerializedName("token") val token: String? = null,
    @SerializedName("error") val error: String? = null
)
