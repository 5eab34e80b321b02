/*
 * Hosts the parent-category editing destination. It gets or creates a
 * CategoryEditParentCategoryViewModel seeded from the key's optCategoryId and optAnnotations, and
 * hands it to onViewModelChanged. It observes the local lifecycle with it while the effect lasts.
 * It then renders CategoryEditParentCategoryScreen from the collected state, the window enum and
 * the navigation callbacks.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.viewModels.CategoryEditParentCategoryViewModel
import quabevio.melvovio.fragments.annotations.viewModels.CategoryEditParentCategoryViewModelFactory
import quabevio.melvovio.fragments.annotations.views.annotationScreens.categoryScreen.CategoryEditParentCategoryScreen

class CategoryEditParentCategoryNavigation (
  private val onViewModelChanged: (ViewModel) -> Unit,
  private val containingWindowEnum: ContainingWindowEnum,
  private val onNavigate: (NavKey) -> Unit,
  private val onBack: () -> Unit
) {
  @Composable
  operator fun invoke(currentScreen: AnnotationScreenNavKey.CategoryEditParentCategoryScreen) {
    // The factory arguments count only when the current ViewModelStoreOwner holds no such view
    // model yet; after that the stored instance is returned, so a new key alone does not reseed
    // it.
    val viewModel: CategoryEditParentCategoryViewModel = viewModel(
      factory = CategoryEditParentCategoryViewModelFactory(
        currentScreen.optCategoryId,
        currentScreen.optAnnotations
      )
    )
    // Runs on every recomposition, so the callback can receive the same instance many times.
    onViewModelChanged(viewModel)

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner: if it changes, the old observer is removed before the new owner
    // registers the view model.
    DisposableEffect(lifecycleOwner) {
      registerLifecycleObserver(lifecycleOwner, viewModel, this)
    }

    val stateModel =
      viewModel.categoryEditParentCategoryStateModel.collectAsStateWithLifecycle().value

    CategoryEditParentCategoryScreen(containingWindowEnum, stateModel, onNavigate, onBack)
  }

  companion object {
    fun registerLifecycleObserver(
      lifecycleOwner: LifecycleOwner,
      viewModel: CategoryEditParentCategoryViewModel,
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
