/*
 * Carries two strings, a click callback and a changed value into the two-argument Compose
 * callback. invoke casts its arguments to Composer and Integer, then calls the library overflow
 * menu for kind 0 or the store home view for any other kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenuKt;
import quabevio.melvovio.store.views.StoreHomeViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class OverflowMenuContent implements Function2 {
    public final int kind;
    public final String text;
    public final String detail;
    public final Function0 onClick;
    public final int changed;

    /**
     * changed is the fourth argument and kind the last, which differs from the field order.
     */
    public OverflowMenuContent(String str, String str2, Function0 function0, int i, int i2) {
        this.kind = i2;
        this.text = str;
        this.detail = str2;
        this.onClick = function0;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return LibraryOverflowMenuKt.recomposeLibraryOverflowMenu(this.text, this.detail, this.onClick, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return StoreHomeViewKt.recomposeStoreHomeView(this.text, this.detail, this.onClick, this.changed, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
