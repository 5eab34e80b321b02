/*
 * Function0 that, when run, asks one of two search screens to show the soft keyboard through the
 * stored controller. Variant 0 uses the search-command screen's conditional call and any other
 * value uses the common search call, and invoke returns whichever result that call gives.
 */
package unnamed;

import androidx.compose.ui.platform.SoftwareKeyboardController;

import quabevio.melvovio.common.CommonSearchKt;
import quabevio.melvovio.fragments.search.views.AddSearchCommandScreenKt;

import kotlin.jvm.functions.Function0;

public final class KeyboardControllerInvoker implements Function0 {
    public final int variant;
    public final SoftwareKeyboardController controller;

    public KeyboardControllerInvoker(SoftwareKeyboardController softwareKeyboardController, int i) {
        this.variant = i;
        this.controller = softwareKeyboardController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return AddSearchCommandScreenKt.showKeyboardIfAvailable(this.controller);

            default:
                return CommonSearchKt.showKeyboard(this.controller);
        }
    }
}
