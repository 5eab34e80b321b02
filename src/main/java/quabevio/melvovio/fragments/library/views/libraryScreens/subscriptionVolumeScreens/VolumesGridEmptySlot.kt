/*
 * Draws the placeholder cell of the subscription volumes grid and makes a tap on it open the
 * volume picker for the current subscription. The composable passes the model's view mode and grid
 * flag, plus a remembered click handler, to the empty-slot template. The handler calls the
 * companion helper, which builds the picker route from the subscription's billing id.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumesStateModel
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibrarySubscriptionVolumeEmptySlot
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes

internal class VolumesGridEmptySlot(
    private val subVolumesStateModel: LibrarySubscriptionVolumesStateModel,
    private val navController: NavHostController,
) {

    @Composable
    fun LazyGridItemScope.EmptySlot(index: Int) {
        // Click handler is kept across recompositions until the controller or state model changes
        val onClick = remember(navController, subVolumesStateModel) {
            {
                // The billing id is read from the model's subscription when the tap happens, not
                // when the handler is remembered, so it reflects the subscription held at that
                // moment.
                navigateToVolumePicker(
                    controller = navController,
                    model = subVolumesStateModel,
                )
            }
        }
        LibrarySubscriptionVolumeEmptySlot(
            subVolumesStateModel.libraryViewMode,
            subVolumesStateModel.isGrid,
            onClick
        )
    }

    private companion object {
        // Falls back to -1 when there is no library subscription
        private fun navigateToVolumePicker(
            controller: NavHostController,
            model: LibrarySubscriptionVolumesStateModel,
        ) = controller.navigate(
            route = LibraryScreenRoutes.SubscriptionVolumePickerScreen.withArgs(
                model.librarySub?.getInt64AtColumnNamed("billing_id") ?: -1L
            )
        )
    }
}
