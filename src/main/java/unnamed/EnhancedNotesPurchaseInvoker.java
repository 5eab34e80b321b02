/*
 * Kotlin Function0 that binds a purchase state model to one of two click handlers in
 * EnhancedNotesPurchaseScreenKt, and returns that handler's result from invoke(): the trial
 * handler when mode is 0, the purchase handler otherwise.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.models.stateModels.EnhancedNotesPurchaseStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.EnhancedNotesPurchaseScreenKt;

import kotlin.jvm.functions.Function0;

public final class EnhancedNotesPurchaseInvoker implements Function0 {

    public final int mode;
    public final EnhancedNotesPurchaseStateModel stateModel;

    public EnhancedNotesPurchaseInvoker(EnhancedNotesPurchaseStateModel viewModel, int type) {
        mode = type;
        stateModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return EnhancedNotesPurchaseScreenKt.onTrialClicked(stateModel);
            // Every mode other than 0 is routed to the purchase handler.
            default:
                return EnhancedNotesPurchaseScreenKt.onPurchaseClicked(stateModel);
        }
    }
}
