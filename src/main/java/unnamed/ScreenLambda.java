/*
 * Wraps a label, index, action and flags as a two-argument Compose lambda and, when called with a
 * Composer and the changed bits, passes them to one of two composable functions chosen by variant.
 * variant 0 draws a help menu item and any other value an overflow menu item.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.help.views.HelpMenuScreenKt;
import quabevio.melvovio.fragments.library.views.common.LibraryResourceOverflowViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenLambda implements Function2 {
    public final int variant;
    public final String label;
    public final int index;
    public final Function0 action;
    public final int flags;

    public ScreenLambda(String label, int index, Function0 action, int flags, int variant) {
        this.variant = variant;
        this.label = label;
        this.index = index;
        this.action = action;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) first;
                // Unboxing the second argument throws NullPointerException if it is null.
                int changed = (Integer) second;
                return HelpMenuScreenKt.updateHelpItem(this.label, this.index, this.action, this.flags, composer, changed);
            }
            default: {
                Composer composer = (Composer) first;
                int changed = (Integer) second;
                return LibraryResourceOverflowViewKt.overflowMenuItem(this.label, this.index, this.action, this.flags, composer, changed);
            }
        }
    }
}
