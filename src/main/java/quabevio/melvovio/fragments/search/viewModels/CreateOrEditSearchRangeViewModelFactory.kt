package quabevio.melvovio.fragments.search.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the range editor's view model for the search filter with this id (-1 for a new one). */
class CreateOrEditSearchRangeViewModelFactory(private val otManageSearchFilterId: Long) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(CreateOrEditSearchRangeViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return CreateOrEditSearchRangeViewModel(otManageSearchFilterId) as T
    }
}
