/*
 * Lets a ViewModelProvider build a ShowSubscriptionAtLocationViewModel for one location, which the
 * default no-argument factory cannot pass in.
 */
package quabevio.melvovio.fragments.subscriptions.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum

/** Builds the ShowSubscriptionAtLocationViewModel of one subscription-ad location. */
class ShowSubscriptionAtLocationViewModelFactory(
    private val location: SubscriptionLocationsEnum,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            // isAssignableFrom also accepts a request for a supertype such as ViewModel itself,
            // and any other class throws.
            modelClass.isAssignableFrom(ShowSubscriptionAtLocationViewModel::class.java) -> ShowSubscriptionAtLocationViewModel(location) as T
            else -> throw IllegalArgumentException("Unknown View Model Class")
        }
}
