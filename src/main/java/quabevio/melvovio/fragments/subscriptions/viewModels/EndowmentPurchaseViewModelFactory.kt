/*
 * Builds EndowmentPurchaseViewModel instances that carry the endowment product id and source given
 * to the factory, so a ViewModelProvider can create that model with those arguments.
 */
package quabevio.melvovio.fragments.subscriptions.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class EndowmentPurchaseViewModelFactory(
    private val endowmentProductId: Long,
    private val source: String
) : ViewModelProvider.Factory {
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(EndowmentPurchaseViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return EndowmentPurchaseViewModel(endowmentProductId, source) as T
        }
        // Requests for any other ViewModel class fail here.
        throw IllegalArgumentException("Unknown View Model Class")
    }
}
