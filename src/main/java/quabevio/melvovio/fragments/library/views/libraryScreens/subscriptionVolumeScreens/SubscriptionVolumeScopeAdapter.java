/*
 * Provides a one-argument callback that fills a LazyListScope with volume items for either the
 * volume picker or the renew-previous screen. The constructor used decides which screen. The first
 * sets index 0 and stores a SnapshotStateMap of chosen volumes, and the second sets index 1 and
 * stores a MutableState for errors. invoke then casts stateMap back to the matching type.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel;

import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Lambda function invoker for SubscriptionVolume picker and renew screens
public final class SubscriptionVolumeScopeAdapter implements Function1 {
    public final int index;
    public final LibrarySubscriptionVolumePickerStateModel pickerModel;
    public final Set volumeIds;
    /**
     * Typed Object because it holds a SnapshotStateMap for index 0 and a MutableState for index 1.
     * The two constructors keep that pairing.
     */
    public final Object stateMap;
    public final Function2 onSelect;

    public SubscriptionVolumeScopeAdapter(LibrarySubscriptionVolumePickerStateModel pickerModel, Set volumeIds, SnapshotStateMap stateMap, Function2 onSelect) {
        this.index = 0;
        this.pickerModel = pickerModel;
        this.volumeIds = volumeIds;
        this.stateMap = stateMap;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object value) {
        switch (index) {
            case 0:
                {
                    SnapshotStateMap chosenVolumes = (SnapshotStateMap)stateMap;
                    LazyListScope scope = (LazyListScope)value;
                    return SubscriptionVolumePickerScreenKt$SubscriptionVolumePickerScreen$2.populateVolumeItems(pickerModel, volumeIds, chosenVolumes, onSelect, scope);
                }

            default:
                {
                    MutableState errorState = (MutableState)stateMap;
                    LazyListScope scope = (LazyListScope)value;
                    return SubscriptionVolumeRenewPreviousScreenKt$SubscriptionVolumeRenewPreviousScreen$2.addLastMonthItems(pickerModel, onSelect, volumeIds, errorState, scope);
                }
        }
    }

    /**
     * Takes onSelect before volumeIds and a MutableState where the first constructor takes a
     * SnapshotStateMap. It sets index 1, so invoke adds last-month items.
     */
    public SubscriptionVolumeScopeAdapter(LibrarySubscriptionVolumePickerStateModel pickerModel, Function2 onSelect, Set volumeIds, MutableState stateMap) {
        this.index = 1;
        this.pickerModel = pickerModel;
        this.onSelect = onSelect;
        this.volumeIds = volumeIds;
        this.stateMap = stateMap;
    }
}
