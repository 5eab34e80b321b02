package quabevio.melvovio.fragments.search.stateModels

/**
 * The books of the searched document, the ones the result filter keeps, and the actions that
 * change that filter.
 */
data class FilterResultsByBookStateModel(
    val loading: Boolean,
    val books: List<Int>,
    val selectedBooks: List<Int>,
    val onClear: () -> Unit,
    val onBookChecked: (checked: Boolean, bookNumber: Int) -> Unit,
)
