/*
 * Provides a no-argument callback for a volume product on the picker screen. It hands a done
 * action and a MutableState to one of two helpers, chosen by index: one runs the action and closes
 * a menu, the other closes a dropdown.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

// Lambda function invoker for SubscriptionVolumePickerScreen
public final class VolumeProductAction implements Function0 {
    public final int index;
    public final Function0 onDone;
    public final MutableState state;

    public VolumeProductAction(Function0 onDone, MutableState state, int index) {
        this.index = index;
        this.onDone = onDone;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Only 0 selects the menu helper. Any other index uses the dropdown one.
        switch (index) {
            case 0:
                {
                    Function0 action = onDone;
                    return SubscriptionVolumePickerScreenKt$VolumeProduct$2$4.runThenCloseMenu(state, action);
                }

            default:
                {
                    Function0 action = onDone;
                    return SubscriptionVolumePickerScreenKt$VolumeProduct$2$4.runThenCloseDropdown(state, action);
                }
        }
    }

}
