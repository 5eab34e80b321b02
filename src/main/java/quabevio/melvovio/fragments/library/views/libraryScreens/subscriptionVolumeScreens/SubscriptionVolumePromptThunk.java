/*
 * Provides a no-argument callback for three subscription volume actions, each taking three held
 * objects whose types depend on index. Index 0 applies the chosen filters to the picker model with
 * a done callback. Index 1 passes a sort item to the sort handler along with a menu state. Index 2
 * launches the library after a reselect prompt finishes.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;

import quabevio.melvovio.fragments.library.data.SubscriptionSlotPromptGson;
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel;
import quabevio.melvovio.store.data.SVSortItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Lambda function invoker for SubscriptionVolume screens
public final class SubscriptionVolumePromptThunk implements Function0 {
    public final int index;
    public final Object first;
    public final Object second;
    public final Object callback;

    /**
     * The general constructor takes the index explicitly, so callers must pass first, second and
     * callback typed as the chosen case casts them.
     */
    public SubscriptionVolumePromptThunk(Object first, int index, Object second, Object callback) {
        this.index = index;
        this.first = first;
        this.second = second;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                {
                    LibrarySubscriptionVolumePickerStateModel pickerModel = (LibrarySubscriptionVolumePickerStateModel)first;
                    SnapshotStateList chosenFilters = (SnapshotStateList)second;
                    Function0 onDone = (Function0)callback;
                    return SubscriptionVolumeFilterScreenKt$SubscriptionVolumeFilterScreen$2.applyFilters(pickerModel, chosenFilters, onDone);
                }

            case 1:
                {
                    Function1 onSortSelected = (Function1)first;
                    SVSortItem sortItem = (SVSortItem)second;
                    MutableState menuState = (MutableState)callback;
                    return SubscriptionVolumePickerScreenKt$Sort$1$4.onSortItemClick(onSortSelected, sortItem, menuState);
                }

            // Reached through the second constructor, which fixes index at 2, and through the
            // general one with any index other than 0 or 1.
            default:
                {
                    Function0 onFinish = (Function0)callback;
                    Context context = (Context)first;
                    SubscriptionSlotPromptGson prompt = (SubscriptionSlotPromptGson)second;
                    return SubscriptionVolumeReselectPromptKt$SubscriptionVolumeReselectPrompt$1.launchLibraryAfterFinish(onFinish, context, prompt);
                }
        }
    }

    /**
     * Typed constructor for the reselect prompt. It fixes index at 2, so its arguments always
     * reach launchLibraryAfterFinish with the types that case casts to.
     */
    public SubscriptionVolumePromptThunk(Function0 callback, Context first, SubscriptionSlotPromptGson second) {
        this.index = 2;
        this.callback = callback;
        this.first = first;
        this.second = second;
    }

}
