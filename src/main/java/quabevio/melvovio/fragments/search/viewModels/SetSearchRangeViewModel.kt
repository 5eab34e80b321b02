/*
 * Keeps the search-range screen state in a StateFlow that is loaded from the repo. The first state
 * already holds the repo's current filter, with empty lists and loading set. Each onResume reloads
 * both lists, but only if this instance has been added as a lifecycle observer. The UI reports
 * selection and deletion through the function references held in the state, and each handler
 * writes to both the repo and the flow.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.search.repo.SearchBookContentRepo
import quabevio.melvovio.fragments.search.stateModels.SetSearchRangeStateModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import unnamed.SearchFilterRecord

class SetSearchRangeViewModel : ViewModel(), DefaultLifecycleObserver {
    private val repo = SearchBookContentRepo()
    private val _rangeStateModel = MutableStateFlow(
        SetSearchRangeStateModel(
            loading = true,
            currentFilter = repo.getCurrentFilter(),
            customFilters = listOf(),
            defaultFilters = listOf(),
            onFilterSelected = ::onFilterSelected,
            onFilterDeleted = ::onFilterDeleted
        )
    )
    val rangeStateModel = _rangeStateModel.asStateFlow()

    private fun onFilterDeleted(filter: SearchFilterRecord) {
        // Publishes the shortened list before the repo delete so the row disappears at once;
        // remove drops only the first equal record and leaves the list unchanged when none
        // matches.
        val updatedCustomFilters = _rangeStateModel.value.customFilters.toMutableList()
        updatedCustomFilters.remove(filter)
        updateStateModel(customFilters = updatedCustomFilters)

        repo.deleteCustomFilter(filter)
    }

    /**
     * A null filter is passed unchanged to both the repo and the state.
     */
    private fun onFilterSelected(filter: SearchFilterRecord?) {
        AnalyticsDelegate.logEvent("search_ranges", "select_range")
        repo.setNewFilter(filter)
        updateFilterForStateModel(filter)
    }

    private fun updateFilterForStateModel(currentFilter: SearchFilterRecord?) {
        _rangeStateModel.update {
            it.copy(
                currentFilter = currentFilter
            )
        }
    }

    /**
     * A null argument keeps the current value, so callers change only the fields they pass, while
     * an empty list still replaces the old one.
     */
    private fun updateStateModel(
        isLoading: Boolean? = null,
        customFilters: List<SearchFilterRecord>? = null,
        defaultFilters: List<SearchFilterRecord>? = null
    ) {
        _rangeStateModel.update {
            it.copy(
                loading = isLoading ?: it.loading,
                customFilters = customFilters ?: it.customFilters,
                defaultFilters = defaultFilters ?: it.defaultFilters,
            )
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // The repo reads run on the IO dispatcher; loading is set first and cleared only together
        // with the new lists, so the lists never show as loaded while stale.
        viewModelScope.launch(Dispatchers.IO) {
            updateStateModel(
                isLoading = true
            )
            val (customFilters, defaultFilters) = repo.getFilters()
            val currentFilter = repo.getCurrentFilter()
            updateFilterForStateModel(currentFilter)

            updateStateModel(
                isLoading = false,
                customFilters = customFilters,
                defaultFilters = defaultFilters,
            )
        }
    }
}
