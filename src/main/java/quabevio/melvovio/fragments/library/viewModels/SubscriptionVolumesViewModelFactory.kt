/*
 * Carries a product id into a SubscriptionVolumesViewModel; the unchecked cast holds because the
 * class test before it throws for any other request.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SubscriptionVolumesViewModelFactory(
    private val productId: Long
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(SubscriptionVolumesViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return SubscriptionVolumesViewModel(productId) as T
    }
}
