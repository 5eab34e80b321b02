/*
 * Closes the screen once the picker state model reports the chosen volumes as locked in, by
 * calling onBackPressed from an effect keyed on that flag.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel

@Composable
fun subscriptionVolumeLockedInEffect(pickerStateModel: LibrarySubscriptionVolumePickerStateModel, onBackPressed: () -> Unit) {
    // Handle successful locking of volumes
    LaunchedEffect(pickerStateModel.chosenVolumesLockedInSuccess) {
        // Null and false both skip, so nothing happens until success is set.
        if (pickerStateModel.chosenVolumesLockedInSuccess == true) {
            onBackPressed.invoke()
        }
    }
}
