/*
 * Wraps a text context-menu provider and its content lambda as a two-argument composable callback
 * that forwards to one of two provider entry points, chosen by kind.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ContextMenuComposable implements Function2 {
    public final int kind;
    public final BasicTextContextMenuProvider provider;
    public final Function0 content;
    public final int dirty;

    /**
     * The argument order is provider, content, the dirty flags, then kind last. This differs from
     * the field order.
     */
    public ContextMenuComposable(BasicTextContextMenuProvider basicTextContextMenuProvider, Function0 function0, int i, int i2) {
        this.kind = i2;
        this.provider = basicTextContextMenuProvider;
        this.content = function0;
        this.dirty = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Compose passes the Composer and an Integer of change flags. Both go on unchanged with
        // the captured provider, content and dirty value. Kind 0 calls b, and all other values
        // call a.
        int i = this.kind;
        Composer composer = (Composer) obj;
        int changed = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return BasicTextContextMenuProvider.b(this.provider, this.content, this.dirty, composer, changed);
            default:
                return BasicTextContextMenuProvider.a(this.provider, this.content, this.dirty, composer, changed);
        }
    }
}
