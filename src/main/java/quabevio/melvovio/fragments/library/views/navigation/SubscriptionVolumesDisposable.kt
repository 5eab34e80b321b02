/*
 * Stops the volumes ViewModel from observing the owner's lifecycle when its Compose effect is
 * disposed, undoing the observer that the route's effect added.
 */
package quabevio.melvovio.fragments.library.views.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumesViewModel

class SubscriptionVolumesDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val subVolumesViewModel: SubscriptionVolumesViewModel
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(subVolumesViewModel)
    }
}
