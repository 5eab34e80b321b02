/*
 * Gson response wrapper for the list under the "categories" key.
 */
package quabevio.melvovio.store.data

import com.google.gson.annotations.SerializedName

data class CategoriesResponse(
        @SerializedName(value = "categories")val categories: List<StoreCategory>?=null,
)
