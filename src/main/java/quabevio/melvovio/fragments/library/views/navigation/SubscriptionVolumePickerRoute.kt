/*
 * Shows the subscription volume picker for one product in an animated navigation destination.
 * Content reads the product ID, obtains the picker ViewModel, ties it to the current lifecycle
 * through a disposable effect, and renders the screen from its collected state.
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

import quabevio.melvovio.fragments.library.libraryRepo.SubscriptionVolumesRepo
import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumePickerViewModel
import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumePickerViewModelFactory
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumePickerScreen

class SubscriptionVolumePickerRoute(
    private val navController: NavHostController
) {

    @Composable
    fun AnimatedContentScope.Content(
        navBackStackEntry: NavBackStackEntry
    ){
        // A null arguments bundle gives -1, but a bundle lacking productId gives 0, because
        // Bundle.getLong defaults to 0.
        val id = navBackStackEntry.arguments?.getLong("productId") ?:-1L
        // A ViewModel already held by the current store is reused, so the factory and this ID only
        // count on first creation.
        val viewModel: SubscriptionVolumePickerViewModel = viewModel(
            factory = SubscriptionVolumePickerViewModelFactory(id)
        )

        val owner = LocalLifecycleOwner.current
        // Keyed on the owner, so the effect runs on entering composition and reruns, after
        // disposing the old one, whenever the owner changes.
        DisposableEffect(owner){
            observePickerViewModelEffect(owner , viewModel , this)
        }
        // Collects only while the lifecycle is at least STARTED; reading value below recomposes
        // the screen on each new state.
        val uiState = viewModel.volumesStateModel.collectAsStateWithLifecycle()

        SubscriptionVolumePickerScreen(
            pickerStateModel = uiState.value,
            navController = navController
        )
    }

    companion object{

        fun observePickerViewModelEffect(
            lifecycleOwner: LifecycleOwner,
            subVolumesViewModel:SubscriptionVolumePickerViewModel,
            disposableEffectScope: DisposableEffectScope
        ): DisposableEffectResult
        {
            // Once added, the ViewModel receives the lifecycle events up to the owner's current
            // state.
            lifecycleOwner.lifecycle.addObserver(subVolumesViewModel)
            // Register the picker ViewModel with the repository
            SubscriptionVolumesRepo.setSubscriptionPickerViewModel(subVolumesViewModel)
            // Compose calls dispose on this result when the effect leaves composition or its key
            // changes, removing the observer added above.
            return SubscriptionVolumePickerDisposable(
                lifecycleOwner ,
                subVolumesViewModel
            )
        }
    }

}
