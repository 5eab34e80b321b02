/*
 * Builds the Bible chooser's view model for a ViewModelProvider, handing it the first-run repo and
 * the callback run when first run finishes.
 */
package quabevio.melvovio.firstRun.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry

import quabevio.melvovio.firstRun.repos.IFirstRunRepo

class BibleChooserViewModelFactory(
    private val finishCallback: (NavBackStackEntry) -> Unit,
    private val firstRunRepo: IFirstRunRepo
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requests for BibleChooserViewModel or any supertype of it, such as ViewModel itself,
        // pass this check; any other class throws.
        if (modelClass.isAssignableFrom(BibleChooserViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BibleChooserViewModel(firstRunRepo, finishCallback) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class for factory! " + BibleChooserViewModel::class.simpleName)
    }
}
