/*
 * Builds ReadingHistoryViewModel for the window id given to the factory.
 */
package quabevio.melvovio.fragments.annotations.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ReadingHistoryViewModelFactory(
    private val windowId: Int
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Unrelated classes are refused with IllegalArgumentException before the cast.
        if (!modelClass.isAssignableFrom(ReadingHistoryViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return ReadingHistoryViewModel(windowId) as T
    }
}
