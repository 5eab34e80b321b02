/*
 * Carries a product id into a SubscriptionVolumePickerViewModel; the provider calls create only
 * when no such model is stored yet, so a later id doesn't replace it.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SubscriptionVolumePickerViewModelFactory(
    private val productId: Long
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(SubscriptionVolumePickerViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return SubscriptionVolumePickerViewModel(productId) as T
    }
}
