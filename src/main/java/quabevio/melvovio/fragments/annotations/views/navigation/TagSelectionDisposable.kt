/*
 * On dispose, removes the view model from the owner's lifecycle observers, undoing an earlier
 * addObserver; it does nothing else and holds only these two references.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleOwner

import quabevio.melvovio.fragments.annotations.viewModels.TagSelectionViewModel

class TagSelectionDisposable(
  private val lifecycleOwner: LifecycleOwner,
  private val tagSelectionViewModel: TagSelectionViewModel
): DisposableEffectResult {
  override fun dispose() {
    lifecycleOwner.lifecycle.removeObserver(tagSelectionViewModel)
  }
}
