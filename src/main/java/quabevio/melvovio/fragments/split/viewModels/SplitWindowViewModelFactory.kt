/*
 * Supplies SplitWindowViewModel to ViewModelProvider, handing each new instance the callback given
 * to the factory; any other requested class throws IllegalArgumentException.
 */
package quabevio.melvovio.fragments.split.viewModels

import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import quabevio.melvovio.firstRun.viewModels.BibleChooserViewModel

class SplitWindowViewModelFactory(private val onUpdateBottomBarPosition: (Rect) -> Unit) : ViewModelProvider.Factory{

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras ): T {
        // Passes when the requested class is SplitWindowViewModel or a supertype of it, so the
        // unchecked cast to T holds.
        return if (modelClass.isAssignableFrom(SplitWindowViewModel::class.java)) {
            SplitWindowViewModel(onUpdateBottomBarPosition) as T
        } else {
            throw IllegalArgumentException(
                "Unknown ViewModel class for factory! " + BibleChooserViewModel::class.simpleName
            )
        }
    }
}
