/*
 * Passes a translation product id, a timestamp and a source to VOTDViewModel, which a
 * ViewModelProvider cannot build without a factory; any other class throws
 * IllegalArgumentException.
 */
package quabevio.melvovio.fragments.vvotd.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class VOTDViewModelFactory(
    private val translationProductId: Int,
    private val timestamp: Long,
    private val votdSource: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            modelClass.isAssignableFrom(VOTDViewModel::class.java) -> VOTDViewModel(translationProductId, timestamp, votdSource) as T
            else -> throw IllegalArgumentException("Unknown View Model Class")
        }
}
