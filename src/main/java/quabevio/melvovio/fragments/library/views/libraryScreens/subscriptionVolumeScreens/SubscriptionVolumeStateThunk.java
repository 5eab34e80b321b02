/*
 * Provides a no-argument callback that applies one of six updates to a single MutableState shared
 * with a subscription volume screen. It either toggles the filter panel's expanded flag or
 * dismisses a sort menu, a confirmation, a slots-full dialog, an error state or a cannot-add
 * dialog.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

// Lambda function invoker for SubscriptionVolumeScreen
public final class SubscriptionVolumeStateThunk implements Function0 {
    public final int index;
    public final MutableState state;

    public SubscriptionVolumeStateThunk(MutableState state, int index) {
        this.index = index;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                return SubscriptionVolumeFilterScreenKt$SubscriptionVolumeFilterScreen$3.toggleExpanded(state);

            case 1:
                return SubscriptionVolumePickerScreenKt$Sort$1$4.dismissSortMenu(state);

            case 2:
                return SubscriptionVolumePickerScreenKt$VolumePickerTopBar$1$1.dismissConfirmation(state);

            case 3:
                return SubscriptionVolumeRenewPreviousScreenKt$ClearOrAddAllHeader$3.dismissSlotsFullDialog(state);

            case 4:
                return SubscriptionVolumeRenewPreviousScreenKt$SubscriptionVolumeRenewPreviousScreen$2.clearErrorState(state);

            // Index 5, and any other value outside 0 to 4, clears the cannot-add dialog state.
            default:
                return SubscriptionVolumeRenewPreviousScreenKt$SubscriptionVolumeRenewPreviousScreen$2$1$3.clearCannotAddDialog(state);
        }
    }

}
