/*
 * Wraps one MutableState as a no-argument Kotlin function whose invoke hands that state to one of
 * two static handlers on BibleWebViewPopupKt$BibleWebViewPopupTopBar$2, picked by an integer
 * variant fixed at construction.
 */
package quabevio.melvovio.fragments.reader.view;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class MutableStateAction implements Function0 {
    public final int variant;
    public final MutableState state;

    public MutableStateAction(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MutableState mutableState = this.state;
        // Only 0 selects openDropdownMenu; every other value, negative ones included, falls to
        // closeDropdownMenu.
        switch (this.variant) {
            case 0:
                return BibleWebViewPopupKt$BibleWebViewPopupTopBar$2.openDropdownMenu(mutableState);
            default:
                return BibleWebViewPopupKt$BibleWebViewPopupTopBar$2.closeDropdownMenu(mutableState);
        }
    }
}
