/*
 * Holds search-range screen state: the current filter, which may be null, custom and default
 * filter lists, and callbacks where selection accepts null but deletion needs a record.
 */
package quabevio.melvovio.fragments.search.stateModels

import unnamed.SearchFilterRecord

data class SetSearchRangeStateModel(
    val loading: Boolean,
    val currentFilter: SearchFilterRecord?,
    val customFilters: List<SearchFilterRecord>,
    val defaultFilters: List<SearchFilterRecord>,
    val onFilterSelected: (SearchFilterRecord?) -> Unit,
    val onFilterDeleted: (SearchFilterRecord) -> Unit,
)
