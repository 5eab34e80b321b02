/*
 * Builds SubscriptionItemViewModel for a ViewModelProvider; other requested classes throw
 * IllegalArgumentException.
 */
package quabevio.melvovio.fragments.drawer.viewModels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SubscriptionItemViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when T is SubscriptionItemViewModel or one of its supertypes, such as ViewModel,
        // so the cast below holds.
        if (!modelClass.isAssignableFrom(SubscriptionItemViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return SubscriptionItemViewModel() as T
    }
}
