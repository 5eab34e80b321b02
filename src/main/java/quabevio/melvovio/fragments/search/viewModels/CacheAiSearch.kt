package quabevio.melvovio.fragments.search.viewModels

import androidx.datastore.preferences.core.MutablePreferences

import quabevio.melvovio.dataStore.QuabeVioDataStore
import quabevio.melvovio.fragments.search.data.AIQueryResponse

import com.google.gson.Gson

/**
 * Stores the AI search response (as JSON) and its query in DataStore preferences.
 */
internal fun MutablePreferences.cacheAiSearch(
    aiResponse: AIQueryResponse,
    searchText: String
) {
    // Both keys go into the same preferences object, so one edit commits the response and its
    // query together.
    this[QuabeVioDataStore.CACHED_SMART_SEARCH] = Gson().toJson(aiResponse)
    this[QuabeVioDataStore.CACHED_SMART_SEARCH_QUERY] = searchText
}
