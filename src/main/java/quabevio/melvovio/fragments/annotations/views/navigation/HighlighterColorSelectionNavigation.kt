/*
 * Hosts the highlighter selection destination. It takes the HighlighterSelectionViewModel from the
 * current ViewModelStoreOwner with the default factory and registers it as an observer of the
 * local lifecycle while the effect lasts. It then passes the view model's collected state, plus
 * the navigate and back callbacks, to HighlighterSelectionScreen.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.annotations.viewModels.HighlighterSelectionViewModel
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.HighlighterSelectionScreen

class HighlighterColorSelectionNavigation (
  private val onNavigate: (NavKey) -> Unit,
  private val onBack: () -> Unit
) {
  @Composable
  operator fun invoke(currentScreen: AnnotationScreenNavKey.HighlightColorSelectionScreen) {
    val viewModel: HighlighterSelectionViewModel = viewModel()
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
      registerLifecycleObserver(lifecycleOwner, viewModel, this)
    }

    // State is collected only while the lifecycle is at least STARTED, and reading value makes
    // this composable recompose on each new state.
    val stateModel = viewModel.highlighterSelectionStateModel.collectAsStateWithLifecycle().value

    HighlighterSelectionScreen(
      stateModel,
      onNavigate,
      onBack
    )
  }

  companion object {
    /**
     * Adds the view model as an observer and returns a result whose dispose removes it, so
     * observation matches the effect's lifetime.
     */
    fun registerLifecycleObserver(
      lifecycleOwner: LifecycleOwner,
      viewModel: HighlighterSelectionViewModel,
      disposableEffectScope: DisposableEffectScope
    ): DisposableEffectResult {
      lifecycleOwner.lifecycle.addObserver(viewModel)

      return object : DisposableEffectResult {
        override fun dispose() {
          lifecycleOwner.lifecycle.removeObserver(viewModel)
        }
      }
    }
  }
}
