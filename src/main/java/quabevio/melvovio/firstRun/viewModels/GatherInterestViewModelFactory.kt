/*
 * Builds GatherInterestViewModel with the given first-run repo when a ViewModelProvider asks for
 * it; a class that GatherInterestViewModel cannot be assigned to gets an IllegalArgumentException.
 */
package quabevio.melvovio.firstRun.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import quabevio.melvovio.firstRun.repos.IFirstRunRepo

class GatherInterestViewModelFactory(private val firstRunRepo: IFirstRunRepo) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(GatherInterestViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return GatherInterestViewModel(firstRunRepo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class for factory! " + GatherInterestViewModel::class.simpleName)
    }
}
