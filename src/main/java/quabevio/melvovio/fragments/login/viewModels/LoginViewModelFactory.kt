/*
 * Builds LoginViewModel instances for ViewModelProvider, handing each the close callback given to
 * the factory; any other requested class is rejected.
 */
package quabevio.melvovio.fragments.login.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LoginViewModelFactory(
    private val onCloseActivity: () -> Unit
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also passes a request for a supertype such as ViewModel itself.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(onCloseActivity) as T
        }
        throw IllegalArgumentException("Unknown View Model Class")
    }
}
