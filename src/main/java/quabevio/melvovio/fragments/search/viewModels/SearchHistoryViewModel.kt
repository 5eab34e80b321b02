/*
 * Keeps the search-history screen state in a StateFlow and loads past search events from
 * SearchBookContentRepo on an IO coroutine when the view model is created. The state carries two
 * callbacks bound to this view model. Selecting an event stamps it with the current epoch seconds
 * and copies its search string and filter into the settings cache. Clearing empties the shown
 * list, then deletes the stored history. Every state change goes through updateStateModel, which
 * merges only its non-null arguments.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.fragments.search.repo.SearchBookContentRepo
import quabevio.melvovio.fragments.search.stateModels.SearchHistoryStateModel


import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import unnamed.DateTimeValue
import unnamed.SearchEvent
import unnamed.SettingsManager

class SearchHistoryViewModel : ViewModel() {
    private val repo = SearchBookContentRepo()

    private val _historyStateModel =
        MutableStateFlow(
            SearchHistoryStateModel(
                loading = false,
                searchEvents = emptyList(),
                ::onSearchEventSelected,
                ::clearSearchHistory,
            ),
        )
    val historyStateModel: StateFlow<SearchHistoryStateModel> = _historyStateModel.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is raised before the repo call and lowered together with the result, so the
            // UI can show progress in between.
            updateStateModel(loading = true)
            val searchEvents = repo.getSearchHistory()
            updateStateModel(loading = false, searchEvents = searchEvents)
        }
    }

    private fun clearSearchHistory() {
        // The state is emptied before the repo delete runs, so the list clears first.
        updateStateModel(searchEvents = emptyList())
        repo.deleteSearchHistory()
    }

    private fun onSearchEventSelected(searchEvent: SearchEvent) {
        searchEvent.putDoubleAtColumnNamed(
            "timestamp",
            DateTimeValue().epochSeconds(),
        )
        SettingsManager.getInstance().getCache().apply {
            SetText(searchEvent.getStringAtColumnNamed("search_string").value)
            setObject(searchEvent.getFilter())
        }
        SettingsManager.getInstance().getCache()
    }

    private fun updateStateModel(
        loading: Boolean? = null,
        searchEvents: List<SearchEvent>? = null,
    ) {
        // Null arguments keep the current value, so updateStateModel(searchEvents = emptyList())
        // leaves loading as it was.
        _historyStateModel.update { it.copy(loading = loading ?: it.loading, searchEvents = searchEvents ?: it.searchEvents) }
    }
}
