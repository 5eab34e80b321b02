/*
 * Builds EnhancedNotesPurchaseViewModel with the launch source, which decides the source reported
 * when a purchase starts.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class EnhancedNotesPurchaseViewModelFactory(
    private val launchSource: EnhancedNotesPurchaseViewModel.Companion.LaunchSource
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A class the view model can't be assigned to throws here.
        if (!modelClass.isAssignableFrom(EnhancedNotesPurchaseViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return EnhancedNotesPurchaseViewModel(launchSource) as T
    }
}
