/*
 * Caches an AI search response and its query text by running cacheAiSearch inside one DataStore
 * edit.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.datastore.preferences.core.edit

import quabevio.melvovio.fragments.search.data.AIQueryResponse

/**
 * Persists the AI search response to DataStore.
 */
internal suspend fun SearchBookContentViewModel.cacheAiSearchInStore(
    aiResponse: AIQueryResponse,
    searchText: String
) {
    // DataStore applies the edit as one transaction, so both keys are written together.
    quabeVioDataStore.edit { preferences ->
        preferences.cacheAiSearch(aiResponse, searchText)
    }
}
