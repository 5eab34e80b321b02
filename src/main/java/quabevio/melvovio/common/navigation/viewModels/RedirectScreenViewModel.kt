package quabevio.melvovio.common.navigation.viewModels

import androidx.lifecycle.ViewModel

/**
 * Remembers, across recompositions of the redirect destination, whether it has already sent the
 * user on to the target route.
 */
class RedirectScreenViewModel : ViewModel() {
    var alreadyNavigated: Boolean = false
        private set

    fun onNavigated() {
        alreadyNavigated = true
    }
}
