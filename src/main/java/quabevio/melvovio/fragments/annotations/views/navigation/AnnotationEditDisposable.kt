/*
 * Cleanup half of the note editor's lifecycle effect: dispose removes the note editor view model
 * as an observer of the same owner it was added to.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner
import quabevio.melvovio.fragments.annotations.viewModels.NoteEditorViewModel

class AnnotationEditDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val noteEditorViewModel: NoteEditorViewModel
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer = noteEditorViewModel)
    }
}
