/*
 * Provides a no-argument callback for the subscription volume filter and picker screens that
 * passes two held objects to one of three helpers. Index 0 clears the chosen filters against the
 * picker model. Index 1 runs the lock-in confirmation with confirm and dismiss callbacks. Other
 * indices show the confirmation if any volumes are chosen.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel;

import kotlin.jvm.functions.Function0;

// Lambda function invoker for SubscriptionVolumeScreen
public final class SubscriptionVolumeThunk implements Function0 {
    public final int index;
    public final Object first;
    /**
     * first and second are typed Object because their types change with index, so a wrong pairing
     * fails with ClassCastException when invoke runs.
     */
    public final Object second;

    public SubscriptionVolumeThunk(Object first, Object second, int index) {
        this.index = index;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                {
                    SnapshotStateList chosenFilters = (SnapshotStateList)first;
                    LibrarySubscriptionVolumePickerStateModel pickerModel = (LibrarySubscriptionVolumePickerStateModel)second;
                    return SubscriptionVolumeFilterScreenKt$SubscriptionVolumeFilterScreen$1.clearChosenFilters(chosenFilters, pickerModel);
                }

            case 1:
                {
                    Function0 onConfirm = (Function0)first;
                    Function0 onDismiss = (Function0)second;
                    return SubscriptionVolumePickerScreenKt$LockInVolumesConfirmationDialog$2.onLockInClick(onConfirm, onDismiss);
                }

            // first must be a SnapshotStateMap and second a MutableState for this case.
            default:
                {
                    SnapshotStateMap chosenVolumes = (SnapshotStateMap)first;
                    MutableState confirmState = (MutableState)second;
                    return SubscriptionVolumePickerScreenKt$VolumePickerTopBar$1$1.showConfirmIfChosen(chosenVolumes, confirmState);
                }
        }
    }

}
