/*
 * Supplies ViewModelProvider with an AudioPlayerViewModel built from the application, product id,
 * autoplay flag and plan id given at construction; planId defaults to -1L.
 */
package quabevio.melvovio.audioV2.viewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AudioPlayerViewModelFactory(
    private val application: Application,
    private val productId: Long,
    private val autoPlay: Boolean,
        private val planId: Long = -1L) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // Ignores modelClass and always builds AudioPlayerViewModel, cast to the requested T.
        return (AudioPlayerViewModel(
                application, productId, autoPlay, planId) as T)
    }
}
