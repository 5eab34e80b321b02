/*
 * Carries the overview screen's arguments into SubscriptionOverviewViewModel. A ViewModelProvider
 * calls create, which checks the requested class and passes the seven stored values on in
 * constructor order.
 */
package quabevio.melvovio.fragments.subscriptions.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum

/** Makes the subscription overview's view model with the screen's arguments. */
class SubscriptionOverviewViewModelFactory(
    private val preferredFlavor: String,
    private val prefSubscriptionId: Long,
    private val preferredBasePlanId: Long,
    private val prefSubscriptionSet: String,
    private val fromLocationEnum: SubscriptionLocationsEnum,
    private val desiredProductKey: Long,
    private val showBackButton: Boolean,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(SubscriptionOverviewViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        // Arguments go by position, so this order must match the view model's constructor, and the
        // three Long values could be swapped without a compile error.
        return SubscriptionOverviewViewModel(
            preferredFlavor,
            prefSubscriptionId,
            preferredBasePlanId,
            prefSubscriptionSet,
            fromLocationEnum,
            desiredProductKey,
            showBackButton,
        ) as T
    }
}
