/*
 * Shows the subscription volumes list for one product in an animated navigation destination.
 * Content resolves the product ID, gets a ViewModel built for it, observes the current lifecycle
 * through a disposable effect, and draws the screen from the collected state alongside the shared
 * library ViewModel.
 */
package quabevio.melvovio.fragments.library.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumesViewModel
import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumesViewModelFactory
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumesScreen

class SubscriptionVolumeRoute(
    private val libraryViewModel: LibraryViewModel,
    private val navController: NavHostController
) {

    @Composable
    fun AnimatedContentScope.Content(
        navBackStackEntry: NavBackStackEntry
    ){
        // Falls back to -1 only when the bundle is null; a missing productId key reads as 0.
        val id = navBackStackEntry.arguments?.getLong("productId") ?:-1L
        // The factory is consulted only if no ViewModel of this type exists yet in the current
        // store.
        val viewModel: SubscriptionVolumesViewModel = viewModel(
            factory = SubscriptionVolumesViewModelFactory(id)
        )

        val owner = LocalLifecycleOwner.current
        // Rekeyed on the owner, so a new owner first disposes the old observer and then registers
        // again.
        DisposableEffect(owner){
            observeViewModelEffect(owner , viewModel , this)
        }
        // Collection pauses below STARTED and resumes later, so the screen may show the last value
        // while stopped.
        val uiState = viewModel.volumesStateModel.collectAsStateWithLifecycle()

        // The library ViewModel comes unchanged from the constructor, so every product ID opened
        // through this route uses the same one.
        SubscriptionVolumesScreen(
            libraryViewModel = libraryViewModel,
            subVolumesStateModel = uiState.value,
            navController = navController
        )
    }

    companion object{

        fun observeViewModelEffect(
            lifecycleOwner: LifecycleOwner,
            subVolumesViewModel:SubscriptionVolumesViewModel,
            disposableEffectScope: DisposableEffectScope
        ): DisposableEffectResult
        {
            // Registration must come before returning the disposable, whose dispose removes this
            // same observer.
            lifecycleOwner.lifecycle.addObserver(subVolumesViewModel)

            return SubscriptionVolumesDisposable(
                lifecycleOwner ,
                subVolumesViewModel
            )
        }
    }

}
