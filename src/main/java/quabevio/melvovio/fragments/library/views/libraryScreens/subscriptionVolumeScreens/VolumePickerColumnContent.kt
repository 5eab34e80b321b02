/*
 * Lays out the top of the subscription volume picker in a top-aligned column. It stacks a top bar,
 * an optional renew-previous button, and then the filter, sort and search area. The picker state
 * model supplies the subscription, the volumes and the lock-in callback. The caller supplies the
 * store navigation, back handling and NavHostController.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.store.data.ProductFormEnum

internal class VolumePickerColumnContent(
    private val pickerStateModel: LibrarySubscriptionVolumePickerStateModel,
    private val navToStore: (Long, ProductFormEnum) -> Unit,
    private val onBackPressed: () -> Unit,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The volumes already locked in and those chosen now are passed as separate arguments.
            // Product clicks go straight to navToStore with the product id and form.
            VolumePickerTopBar(
                librarySub = pickerStateModel.librarySub,
                subscriptionVolumes = pickerStateModel.volumesLockedIn,
                volumesChosen = pickerStateModel.volumesChosen,
                onLockInClick = pickerStateModel.onLockInChosenVolumes,
                onProductClick = navToStore,
                onBackClick = onBackPressed,
            )
            // The renew button appears only when lastMonthsChosen has entries. Tapping it
            // navigates the given NavHostController to the renew-previous screen route.
            if (pickerStateModel.lastMonthsChosen.isNotEmpty()) {
                RenewPreviousButton { navController.navigate(LibraryScreenRoutes.SubscriptionVolumeRenewPreviousScreen.route) }
            }
            FilterSortSearch(pickerStateModel, navController)
        }
    }
}
