/*
 * Builds SearchBookContentViewModel for the ViewModelProvider and passes the search text and
 * window id through unchanged. A product id of -1 is replaced by the default document's object id,
 * and stays -1 if there is no default document.
 */
package quabevio.melvovio.fragments.search.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import core.otBook.library.otLibrary

class SearchBookContentViewModelFactory(
    private val startingSearchText: String,
    private val productId: Long,
    private val launchedFromWindowId: Int,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requests for any other class fail with IllegalArgumentException.
        if (!modelClass.isAssignableFrom(SearchBookContentViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }

        @Suppress("UNCHECKED_CAST")
        return SearchBookContentViewModel(
            startingSearchText,
            productId.takeIf { it != -1L }
                ?: otLibrary.getInstance().getDefaultDocument()?.GetObjectId()
                ?: -1,
            launchedFromWindowId,
        ) as T
    }
}
