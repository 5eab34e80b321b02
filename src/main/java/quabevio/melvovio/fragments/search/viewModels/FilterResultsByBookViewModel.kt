/*
 * Loads the book numbers of the search product's document on a background thread, marks those
 * already in the repo's filter as selected, and publishes both on the main thread. The state model
 * holds the same `selectedBooks` list and the check and clear callbacks, so UI taps change that
 * list and the one shared filter together.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.search.repo.SearchBookContentRepo
import quabevio.melvovio.fragments.search.stateModels.FilterResultsByBookStateModel
import core.otBook.library.otLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class FilterResultsByBookViewModel : ViewModel()
{
    private val repo = SearchBookContentRepo()
    /**
     * Fetched once; every callback below changes this same filter object through the repo.
     */
    private val filter = repo.getAnonymousBookFilter()

    internal val selectedBooks = mutableStateListOf<Int>()
    /**
     * The state keeps a reference to `selectedBooks`, so adding or removing entries shows in the
     * UI without emitting a new state.
     */
    private val _bookFilterStateModel = MutableStateFlow(
        FilterResultsByBookStateModel(
            false,
            emptyList(),
            selectedBooks,
            ::onClear,
            ::onBookChecked
        )
    )
    val bookFilterStateModel = _bookFilterStateModel.asStateFlow()

    init
    {
        viewModelScope.launch(Dispatchers.IO) {
            updateStateModel(true, null) // Loading..

            val bookNumbers: ArrayList<Int> = ArrayList()
            val selectedBooksTemp = ArrayList<Int>()
            (otLibrary.getInstance().getDocument(SearchBookContentRepo.searchProductId)?.getContent()?.verseInfo?.books)?.let {
                for (i in 0 until (it.Length())) {
                    val book = it[i]
                    bookNumbers.add(book)
                    if (filter.containsBook(book)) {
                        selectedBooksTemp.add(book)
                    }
                }
            }

            repo.setNewFilter(filter)

            // Publish the loaded books and the preselected ones on the main thread
            withContext(Dispatchers.Main) {
                // Loading is switched off and the books published before the preselected numbers
                // are added.
                updateStateModel(false, bookNumbers)
                selectedBooks.addAll(selectedBooksTemp)
                Unit
            }
        }
    }

    internal fun onBookChecked(checked: Boolean, bookNumber: Int)
    {
        if (checked)
        {
            selectedBooks.add(bookNumber)
            repo.addBookToFilterRange(filter, bookNumber)
        }
        else
        {
            // Removes only the first matching entry from the selection list.
            selectedBooks.remove(bookNumber)
            repo.removeBookToFilterRange(filter, bookNumber)

        }
    }

    /**
     * Empties the filter's ranges and the selection together, so they stay in step.
     */
    internal fun onClear()
    {
        repo.clearFilterRanges(filter)
        selectedBooks.clear()
    }


    /**
     * A null argument keeps the current value, so `updateStateModel(true, null)` changes only the
     * loading flag.
     */
    internal fun updateStateModel(
        loading: Boolean? = null,
        books: List<Int>? = null
    ) {
        _bookFilterStateModel.update { currentState ->
            currentState.copy(
                loading = loading ?: currentState.loading,
                books = books ?: currentState.books
            )
        }
    }
}
