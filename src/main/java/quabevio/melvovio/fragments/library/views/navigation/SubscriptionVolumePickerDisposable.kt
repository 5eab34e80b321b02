/*
 * Removes the volumes picker ViewModel from the owner's lifecycle observers when the Compose
 * effect that added it is disposed, so it stops getting lifecycle events afterwards.
 */
package quabevio.melvovio.fragments.library.views.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumePickerViewModel

class SubscriptionVolumePickerDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val pickerViewModel: SubscriptionVolumePickerViewModel
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(pickerViewModel)
    }
}
