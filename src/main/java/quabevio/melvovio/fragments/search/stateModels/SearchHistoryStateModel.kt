/*
 * Holds search-history screen state: a loading flag, past search events, and callbacks to select
 * one event or delete the history.
 */
package quabevio.melvovio.fragments.search.stateModels

import unnamed.SearchEvent

data class SearchHistoryStateModel(
    val loading: Boolean,
    val searchEvents: List<SearchEvent>,
    val onSearchEventSelected: (SearchEvent) -> Unit,
    val onDeleteHistory: () -> Unit,
)
