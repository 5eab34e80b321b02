package quabevio.melvovio.fragments.search.stateModels

import unnamed.SearchFilterRecord

/**
 * The custom search range being edited: its record, title, the books of the searched document and
 * the ones in the range, with the edit actions. The screen reads the record as filter and the
 * clear action as onClearFilter.
 */
data class CreateOrEditSearchRangeStateModel(
    val loading: Boolean,
    val rangeRecord: SearchFilterRecord,
    val title: String,
    val bookNumbers: List<Int>,
    val selectedBooks: List<Int>,
    val onBookChecked: (checked: Boolean, book: Int) -> Unit,
    val onTitleChanged: (String) -> Unit,
    val onClear: () -> Unit,
    val saveAsNewFilter: () -> SearchFilterRecord,
) {
    val filter: SearchFilterRecord get() = rangeRecord
    val onClearFilter: () -> Unit get() = onClear
}
