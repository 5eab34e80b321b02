/*
 * Lets the view model provider build a StoreHomeSubscriptionViewModel with a constructor argument,
 * the marketing location, which the provider can't supply by itself.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum

/**
 * Builds the subscription banner's view model for one marketing location.
 */
class BannerSubscriptionViewModelFactory(private val location: SubscriptionLocationsEnum) : ViewModelProvider.Factory {

    /**
     * T is erased at run time, so the cast is unchecked; the class test in the when branch is what
     * makes it hold.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            modelClass.isAssignableFrom(StoreHomeSubscriptionViewModel::class.java) -> StoreHomeSubscriptionViewModel(location) as T
            else -> throw IllegalArgumentException("Unknown View Model Class")
        }
}
