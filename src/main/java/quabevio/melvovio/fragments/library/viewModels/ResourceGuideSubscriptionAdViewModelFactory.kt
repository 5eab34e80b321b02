/*
 * Builds a ResourceGuideSubscriptionAdViewModel, which takes no arguments; a request for any other
 * class throws IllegalArgumentException.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ResourceGuideSubscriptionAdViewModelFactory : ViewModelProvider.Factory {

    /**
     * The cast is unchecked because T is erased; the when branch casts only after the class test
     * passes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            modelClass.isAssignableFrom(ResourceGuideSubscriptionAdViewModel::class.java) -> ResourceGuideSubscriptionAdViewModel() as T
            else -> throw IllegalArgumentException("Unknown View Model Class")
        }
}
