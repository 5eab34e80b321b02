/*
 * Zero-argument function that forwards its stored action and boolean flag to one of four helper
 * functions, chosen by kind, and returns that helper's result.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuUi_androidKt;

import quabevio.melvovio.fragments.library.views.common.LibraryResourcesCommonKt;
import quabevio.melvovio.fragments.search.views.SetSearchRangeScreenKt;

import kotlin.jvm.functions.Function0;

public final class BooleanFlagThunk implements Function0 {
    public final int kind;
    public final boolean flag;
    public final Function0 action;

    public BooleanFlagThunk(int n, boolean flag, Function0 function0) {
        this.kind = n;
        this.flag = flag;
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        int n = this.kind;
        boolean flag = this.flag;
        Function0 function0 = this.action;
        // Kind 0 calls the context menu helper f. Kind 1 calls invokeIfChecked. Kind 2 falls out
        // of the switch to invokeIfNotChecked. Any other value calls invokeIfNotEditing.
        switch (n) {
            default: {
                return SetSearchRangeScreenKt.invokeIfNotEditing(function0, flag);
            }
            case 0: {
                return ContextMenuUi_androidKt.f(function0, flag);
            }
            case 1: {
                return LibraryResourcesCommonKt.invokeIfChecked(function0, flag);
            }
            case 2: 
        }
        return SetSearchRangeScreenKt.invokeIfNotChecked(function0, flag);
    }
}
