/*
 * Returns a new RedirectScreenViewModel for every request; the class asked for is not checked.
 */
package quabevio.melvovio.common.navigation.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RedirectScreenViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RedirectScreenViewModel() as T
    }
}
