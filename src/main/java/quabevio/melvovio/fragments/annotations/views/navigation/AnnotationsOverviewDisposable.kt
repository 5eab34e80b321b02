/*
 * Builds the disposal half of a lifecycle observer registration: the returned result removes the
 * ViewModel from the owner's lifecycle when disposed, while adding it is left to the caller.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

import quabevio.melvovio.fragments.annotations.viewModels.AnnotationsOverviewViewModel

internal class AnnotationsOverviewDisposable {
    internal operator fun invoke(
        lifecycleOwner: LifecycleOwner,
        annotationViewModel: AnnotationsOverviewViewModel
    ) : DisposableEffectResult = object : DisposableEffectResult {
        override fun dispose() {
            lifecycleOwner.lifecycle.removeObserver(annotationViewModel)
        }
    }
}
