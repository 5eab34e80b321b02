/*
 * Lets a ViewModelProvider create StrongsUsageViewModel with the given translation, product and
 * window ids. Any class that is not StrongsUsageViewModel or one of its supertypes causes an
 * IllegalArgumentException.
 */
package quabevio.melvovio.fragments.strongs.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StrongsUsageViewModelFactory(
    val translationId: Long,
    val productId: Long,
    val windowId: Int,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(StrongsUsageViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        @Suppress("UNCHECKED_CAST")
        return StrongsUsageViewModel(translationId, productId, windowId) as T
    }
}
