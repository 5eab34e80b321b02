/*
 * Hands the ViewModel provider a BookmarksAudioViewModel for one product, whatever class is
 * requested, cast unchecked to T.
 */
package quabevio.melvovio.audioV2.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BookmarksAudioViewModelFactory(
    private val productId: Long
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BookmarksAudioViewModel(productId) as T
    }
}
