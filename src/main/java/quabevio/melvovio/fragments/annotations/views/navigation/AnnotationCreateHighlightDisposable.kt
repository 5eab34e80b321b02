/*
 * Undoes the lifecycle registration made when the create-highlight screen enters composition:
 * dispose detaches the view model from the owner's lifecycle, so it gets no lifecycle events after
 * the screen leaves.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationCreateHighlightViewModel

class AnnotationCreateHighlightDisposable(
    private val lifecycleOwner: androidx.lifecycle.LifecycleOwner,
    private val createHighlightViewModel: AnnotationCreateHighlightViewModel
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(createHighlightViewModel)
    }
}
