/*
 * Draws the edit button in the subscription volumes top bar and opens the volume picker when it is
 * tapped. The button is enabled only while open slots remain, and otherwise it shows no text. A
 * companion method builds the picker route, so it can be called without an instance.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumesStateModel
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme

class SubscriptionVolumesTopBarAction(
    private val subVolumesStateModel: LibrarySubscriptionVolumesStateModel,
    private val navController: NavHostController,
) : @Composable (RowScope) -> Unit {

    companion object {
        fun navigateToVolumePicker(
            navController: NavHostController,
            subVolumesStateModel: LibrarySubscriptionVolumesStateModel
        ) {
            // When there is no subscription, or the column read gives null, the billing id falls
            // back to -1, so a route is still built.
            val billingId = subVolumesStateModel.librarySub?.getInt64AtColumnNamed("billing_id") ?: -1L
            navController.navigate(LibraryScreenRoutes.SubscriptionVolumePickerScreen.withArgs(billingId))
        }
    }

    @Composable
    override fun invoke(p1: RowScope) {
        // Zero or negative open slots disable the button; for example, 0 slots gives an empty
        // label and enabled = false.
        val isTopBarButtonEnabled = subVolumesStateModel.openSlots > 0
        val editButtonText = if (isTopBarButtonEnabled) {
            stringResource(id = R.string.edit)
        } else {
            ""
        }
        val textColor = QuabeVioTheme.colors.otBlackOrWhiteB3
        // Keying remember on both inputs keeps the same onClick across recompositions until the
        // controller or the state model changes.
        val onClick = remember(navController, subVolumesStateModel) {
            { navigateToVolumePicker(navController, subVolumesStateModel) }
        }
        OTTextOnlyButton(
            text = editButtonText,
            color = textColor,
            onClick = onClick,
            enabled = isTopBarButtonEnabled,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        )
    }
}
