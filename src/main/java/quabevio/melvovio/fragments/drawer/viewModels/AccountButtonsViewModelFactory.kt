/*
 * Builds AccountButtonsViewModel for a ViewModelProvider; any other requested class throws
 * IllegalArgumentException.
 */
package quabevio.melvovio.fragments.drawer.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AccountButtonsViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(AccountButtonsViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        // The cast holds because T is AccountButtonsViewModel or a supertype.
        return AccountButtonsViewModel() as T
    }
}
