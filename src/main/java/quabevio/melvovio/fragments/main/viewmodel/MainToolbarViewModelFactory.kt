/*
 * Builds MainToolbarViewModel with its no-argument constructor for any requested class it can be
 * assigned to. Any other class throws IllegalArgumentException.
 */
package quabevio.melvovio.fragments.main.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.common.verseChooser.viewmodels.VerseChooserViewModelFactory

class MainToolbarViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MainToolbarViewModel::class.java)) {
            // The unchecked cast holds because the assignability check above passed.
            return MainToolbarViewModel() as T
        }
        throw IllegalArgumentException(
            "Unknown ViewModel class for factory! ${VerseChooserViewModelFactory::class.simpleName}"
        )
    }
}
