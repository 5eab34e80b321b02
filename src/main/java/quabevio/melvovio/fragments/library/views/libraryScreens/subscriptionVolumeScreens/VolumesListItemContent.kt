/*
 * Draws one empty-slot row of the subscription volumes list and opens the volume picker when that
 * slot is tapped. The composable invoke passes the state model's view mode and grid flag to
 * LibrarySubscriptionVolumeEmptySlot, then adds a divider; the companion openVolumePicker does the
 * navigation for the click lambda.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumesStateModel
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibrarySubscriptionVolumeEmptySlot
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme

internal class VolumesListItemContent(
    private val subVolumesStateModel: LibrarySubscriptionVolumesStateModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        LibrarySubscriptionVolumeEmptySlot(
            subVolumesStateModel.libraryViewMode,
            subVolumesStateModel.isGrid,
            { openVolumePicker(navController, subVolumesStateModel) }
        )
        // The divider is skipped only when index - 1 equals openSlots; with openSlots 3, index 4
        // gets no divider while index 3 does.
        if (index - 1 != subVolumesStateModel.openSlots.toInt()) {
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                color = QuabeVioTheme.colors.otDrawerDivider,
            )
        }
    }

    companion object {
        internal fun openVolumePicker(
            navController: NavHostController,
            subState: LibrarySubscriptionVolumesStateModel,
        ) {
            // The picker route gets billing_id from librarySub, or -1L when that lookup yields
            // null, as when librarySub is null.
            navController.navigate(
                LibraryScreenRoutes.SubscriptionVolumePickerScreen.withArgs(
                    subState.librarySub?.getInt64AtColumnNamed("billing_id") ?: -1L
                )
            )
        }
    }
}
