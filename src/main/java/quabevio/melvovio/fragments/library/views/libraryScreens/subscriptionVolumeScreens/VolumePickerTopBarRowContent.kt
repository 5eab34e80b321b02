/*
 * Provides the top-bar Save action for the volume picker. Tapping Save opens a confirmation
 * dialog, but only if at least one volume is chosen. Confirming calls onLockInChosenVolumes, and
 * dismissing hides the dialog. The dialog also receives the subscription's selection expiry,
 * converted to the system time zone, or null when there is no subscription.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct
import quabevio.melvovio.themes.QuabeVioTheme

import java.time.Instant
import java.time.ZoneId

import unnamed.Subscription2 as Subscription

/**
 * Implements the composable RowScope function type, so an instance can be passed as a row content
 * lambda.
 */
class VolumePickerTopBarRowContent(
    private val volumesChosen: SnapshotStateMap<Long, ILibraryProduct>,
    private val onLockInChosenVolumes: () -> Unit,
    private val librarySub: Subscription?,
): @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) = with(scope) {

        // Held with remember, so the dialog's visibility survives recomposition but resets when
        // this content leaves composition.
        val showLockInVolumesDialog = remember { mutableStateOf(false) }

        OTTextOnlyButton(
            text = stringResource(R.string.menu_save),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            onClick = remember(volumesChosen){
                {
                    showConfirmIfChosen(volumesChosen, showLockInVolumesDialog)
                }
            },
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        )

        if(showLockInVolumesDialog.value){
            // The expiry arrives as epoch seconds, becomes an Instant and is placed in the
            // device's default zone. For example, 0 gives the epoch moment shown in local time.
            LockInVolumesConfirmationDialog(
                onDismiss = remember { { dismissConfirmation(showLockInVolumesDialog) } },
                onLockIn = onLockInChosenVolumes,
                volumesChosen = volumesChosen,
                time = librarySub?.let {  Instant.ofEpochSecond(it.expireSubscriptionSelections().epochSeconds().toLong()).atZone(ZoneId.systemDefault() ) },
            )
        }

    }

    companion object {
        fun showConfirmIfChosen(
            volumesChosen: SnapshotStateMap<Long, ILibraryProduct>,
            showLockInVolumesDialog: MutableState<Boolean>
        ){
            // With an empty selection, the click does nothing, and no dialog appears.
            if(volumesChosen.isNotEmpty()){
                showLockInVolumesDialog.value = true
            }
        }

        /**
         * This only hides the dialog and leaves the chosen volumes unchanged.
         */
        fun dismissConfirmation(showLockInVolumesDialog: MutableState<Boolean>){
            showLockInVolumesDialog.value = false
        }
    }
}
