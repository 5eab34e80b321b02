/*
 * Renders the category creation or edit screen for one nav key. It gets a
 * CategoryCreationOrEditViewModel built from the key's parent category id and optional category
 * id, and reports it through viewModelChangedCallback. While the screen is composed, the view
 * model is attached to the current lifecycle. Its collected categoryStateModel is passed with the
 * navigation callbacks to CategoryCreationOrEditScreen.
 */
package quabevio.melvovio.fragments.annotations.views.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.viewModels.CategoryCreationOrEditViewModel
import quabevio.melvovio.fragments.annotations.viewModels.CategoryCreationOrEditViewModelFactory
import quabevio.melvovio.fragments.annotations.views.annotationScreens.categoryScreen.CategoryCreationOrEditScreen

class CategoryCreationOrEditScreenContent(
    private val viewModelChangedCallback: (ViewModel) -> Unit,
    private val containingWindowEnum: ContainingWindowEnum,
    private val navigateToKeyCallback: (NavKey) -> Unit,
    private val navigateBackCallback: () -> Unit
) {

    @Composable
    operator fun invoke(
        categoryCreationOrEditScreen: AnnotationScreenNavKey.CategoryCreationOrEditScreen
    ) {
        val creationExtras: CreationExtras
        // The factory is used only when the owner's store holds no CategoryCreationOrEditViewModel
        // yet, so these ids apply only when the view model is first created.
        val viewModelProvider = CategoryCreationOrEditViewModelFactory(
            parentCategoryId = categoryCreationOrEditScreen.parentCategoryId,
            optCategoryId = categoryCreationOrEditScreen.optCategoryId,
        )
        // Throws IllegalStateException if no ViewModelStoreOwner is provided.
        val owner =
            LocalViewModelStoreOwner.current
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        // Owners that supply default creation extras pass them through, and any other owner gets
        // CreationExtras.Empty.
        creationExtras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        val viewModel = viewModel<CategoryCreationOrEditViewModel>(
            viewModelStoreOwner = owner,
            factory = viewModelProvider,
            extras = creationExtras
        )

        // This call is not inside an effect, so it repeats on every recomposition with the same
        // instance.
        viewModelChangedCallback(viewModel)

        val lifecycleOwner = LocalLifecycleOwner.current
        // When the lifecycle owner changes, the effect removes the observer from the old lifecycle
        // and then registers it on the new one.
        DisposableEffect(lifecycleOwner) {
            lifecycleOwner.lifecycle.addObserver(viewModel)

            onDispose {
                lifecycleOwner.lifecycle.removeObserver(viewModel)
            }
        }

        // Collects only while the lifecycle is at least STARTED.
        val categoryStateModel by viewModel.categoryStateModel.collectAsStateWithLifecycle()

        CategoryCreationOrEditScreen(
            containingWindowEnum = containingWindowEnum,
            categoryStateModel = categoryStateModel,
            onNavigate = navigateToKeyCallback,
            onBack = navigateBackCallback
        )
    }
}
