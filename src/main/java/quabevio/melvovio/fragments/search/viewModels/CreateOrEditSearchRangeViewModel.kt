/*
 * Edits the book range and title of a search filter. The constructor id selects a new filter, a
 * stored one, or the anonymous book filter as a fallback. A background coroutine lists the search
 * document's books and marks those the filter already holds. Each book toggle or clear goes to the
 * repo at once. The title stays in state until onCleared saves it. saveAsNewFilter copies the
 * current books into a fresh filter.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import quabevio.melvovio.fragments.search.repo.SearchBookContentRepo
import quabevio.melvovio.fragments.search.stateModels.CreateOrEditSearchRangeStateModel
import core.otBook.library.otLibrary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.SearchFilterRecord

class CreateOrEditSearchRangeViewModel(private val filterId : Long) : ViewModel()
{
    private val repo = SearchBookContentRepo()

    // An id of -1 means a new filter is being created
    private val filter = if(filterId == -1L)
    {
        repo.createCustomFilter(null)
    }
    else
    {
        // An id with no stored filter falls back to the anonymous book filter instead of failing.
        repo.getFilterFromId(filterId)?:
        repo.getAnonymousBookFilter()
    }

    /**
     * This Compose list is handed to the state model by reference, so edits here reach the UI
     * without copying the state.
     */
    private val selectedBooks = mutableStateListOf<Int>()

    /**
     * Each toggle is written to the filter through the repo right away, not on save.
     */
    private fun onBookChecked(checked : Boolean, book : Int)
    {
        if(checked)
        {
            selectedBooks += book
            repo.addBookToFilterRange(filter, book)
        }
        else
        {
            selectedBooks -= book
            repo.removeBookToFilterRange(filter, book)

        }
    }

    /**
     * bookNumbers is untouched, so every book stays listed but unchecked.
     */
    private fun onClearFilter()
    {
        repo.clearFilterRanges(filter)
        selectedBooks.clear()
    }

    private fun onTitleChanged(newTitle : String)
    {
        updateStateModel(title = newTitle)
    }

    /**
     * Declared after filter and selectedBooks, which its initializer reads; bookNumbers stays
     * empty until the init coroutine fills it.
     */
    private val _editStateModel = MutableStateFlow(CreateOrEditSearchRangeStateModel(
        loading = false,
        rangeRecord = filter,
        title = filter.getStringAtColumnNamed("filter_title")?.value?:"",
        bookNumbers = listOf(),
        onBookChecked = this::onBookChecked,
        selectedBooks = selectedBooks,
        onTitleChanged = this::onTitleChanged,
        onClear = this::onClearFilter,
        saveAsNewFilter = this::saveAsNewFilter
    ))

    /**
     * The edited filter itself is left as it is; the new record gets a copy of its books.
     */
    private fun saveAsNewFilter() : SearchFilterRecord
    {
        return repo.createCustomFilter(filter.bookNumbers)
    }

    /**
     * Null arguments keep the current values, so these fields cannot be cleared to null through
     * this method.
     */
    private fun updateStateModel(loading : Boolean? = null, title : String? = null,
                                 bookNumbers: List<Int>? = null)
    {
        _editStateModel.update { currentState ->
            currentState
                .copy (
                    loading = loading ?: currentState.loading,
                    title = title ?: currentState.title,
                    bookNumbers = bookNumbers ?: currentState.bookNumbers
                )
        }
    }


    val editStateModel = _editStateModel.asStateFlow()

    /**
     * Reads the search document's books on the IO dispatcher, collecting every book and,
     * separately, those the filter contains; if the document or its books are missing, both lists
     * stay empty.
     */
    init {
         viewModelScope.launch(Dispatchers.IO)
        {
            updateStateModel(loading = true)
            val bookNumbers = mutableListOf<Int>()
            // Shadows the field; the results are merged into the field only on the main thread
            // below, where the Compose list is written.
            val selectedBooks = mutableListOf<Int>()

            otLibrary.getInstance().getDocument(SearchBookContentRepo.searchProductId)?.also { searchDoc ->
                searchDoc.content?.verseInfo?.books?.also { books ->
                    for(i in 0 until books.Length())
                    {
                        books[i].also { book->
                            bookNumbers += book
                            if(filter.containsBook(book))
                            {
                                selectedBooks += book
                            }
                        }
                    }
                }
            }


           withContext(Dispatchers.Main) {
               updateStateModel(loading = false, bookNumbers = bookNumbers)
               this@CreateOrEditSearchRangeViewModel.selectedBooks.addAll(selectedBooks)
           }
        }
    }

    /**
     * The title is saved only here, and only if not blank; book changes were saved as they
     * happened.
     */
    public override fun onCleared()
    {
        if(editStateModel.value.title.isNotBlank())
        {
            repo.setFilterTitle(filter, editStateModel.value.title)
        }
    }

}
