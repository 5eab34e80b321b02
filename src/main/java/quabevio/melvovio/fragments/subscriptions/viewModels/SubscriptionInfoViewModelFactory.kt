/*
 * Gives a ViewModelProvider a SubscriptionInfoViewModel, built with no arguments.
 */
package quabevio.melvovio.fragments.subscriptions.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SubscriptionInfoViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            // The unchecked cast holds because this branch runs only when T accepts the built
            // class.
            modelClass.isAssignableFrom(SubscriptionInfoViewModel::class.java) -> SubscriptionInfoViewModel() as T
            else -> throw IllegalArgumentException("Unknown View Model Class")
        }
}
