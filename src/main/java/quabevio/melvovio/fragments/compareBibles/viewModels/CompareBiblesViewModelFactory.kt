/*
 * Builds CompareBiblesViewModel with the window id, product id and location JSON given to this
 * factory.
 */
package quabevio.melvovio.fragments.compareBibles.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CompareBiblesViewModelFactory(
    private val windowId: Int,
    private val productId: Long,
    private val vLocJson: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            modelClass.isAssignableFrom(CompareBiblesViewModel::class.java) -> CompareBiblesViewModel(
                windowId,
                productId,
                vLocJson
            ) as T
            else -> throw IllegalArgumentException("Unknown View Model Class")
        }
}
