/*
 * Wraps a MutableState in a no-argument callback that passes it to a dismiss helper: the landscape
 * layout helper for variant 0 and the portrait one for any other value.
 */
package quabevio.melvovio.fragments.main.views;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class MainLayoutAction implements Function0 {
    public final int variant;
    public final MutableState state;

    public MainLayoutAction(MutableState mutableState, int i) {
        this.variant = i;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.variant;
        MutableState mutableState = this.state;
        switch (i) {
            case 0:
                return MainViewKt$LandscapeLayout$1.dismiss(mutableState);
            default:
                return MainViewKt$PortraitLayout$1.dismiss(mutableState);
        }
    }
}
