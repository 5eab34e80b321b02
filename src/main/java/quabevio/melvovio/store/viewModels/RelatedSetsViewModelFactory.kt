/*
 * Builds a RelatedSetsViewModel from the given related sets, so the view model provider can supply
 * the list its constructor needs.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.store.data.RelatedSet

class RelatedSetsViewModelFactory(val related: List<RelatedSet>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is rejected with an exception.
        if (modelClass.isAssignableFrom(RelatedSetsViewModel::class.java))
            return RelatedSetsViewModel(related) as T
        throw IllegalArgumentException("Unknown View Model Class")
    }
}
