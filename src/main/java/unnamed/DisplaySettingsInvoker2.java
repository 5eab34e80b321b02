/*
 * Composable callback holding one display setting's enabled flag, current value and change
 * handler, and rendering it through one of two DisplaySettingsViewsKt functions chosen by mode.
 * Invoke receives the Composer and an int that is passed straight through.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.displaySettings.views.DisplaySettingsViewsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DisplaySettingsInvoker2 implements Function2 {
    /**
     * The argument order differs from the field order: the first int is the value, and the second
     * selects the mode.
     */
    public DisplaySettingsInvoker2(int i, int i2, boolean z, Function1 function1) {
        this.mode = i2;
        this.enabled = z;
        this.onChange = function1;
        this.value = i;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        int mode = this.mode;
        Composer composer = (Composer) object;
        int intValue = ((Integer) object2).intValue();
        // Mode 0 renders the vertical scrolling setting, and any other mode renders the toolbar
        // lock setting.
        switch (mode) {
            case 0:
                return DisplaySettingsViewsKt.verticalScrollingUpdate(this.enabled, this.onChange, this.value, composer, intValue);
            default:
                return DisplaySettingsViewsKt.lockToolbarUpdate(this.enabled, this.onChange, this.value, composer, intValue);
        }
    }

    public final boolean enabled;
    public final Function1 onChange;
    public final int value;
    public final int mode;
}
