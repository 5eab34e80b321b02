/*
 * Carries a subscription id, not a product id, into a SubscriptionVolumeSimpleBrowseViewModel; a
 * request for a class the model can't be assigned to throws.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SubscriptionVolumeSimpleBrowseViewModelFactory(
    private val subscriptionId: Long
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(SubscriptionVolumeSimpleBrowseViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return SubscriptionVolumeSimpleBrowseViewModel(subscriptionId) as T
    }
}
