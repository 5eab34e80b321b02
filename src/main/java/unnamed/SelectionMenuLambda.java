/*
 * Two-argument function bound to a SelectionManager, whose expected argument types depend on mode.
 * Mode 0 expects a Boolean and a Long and passes them, unboxed, to SelectionManager.g. Any other
 * mode expects a TextContextMenuBuilderScope first and a Context second, and passes them to
 * SelectionManager_androidKt.b in reversed order.
 */
package unnamed;

import android.content.Context;

import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope;
import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.foundation.text.selection.SelectionManager_androidKt;

import kotlin.jvm.functions.Function2;

public final class SelectionMenuLambda implements Function2 {
    public final int mode;
    public final SelectionManager selectionManager;

    public SelectionMenuLambda(SelectionManager selectionManager, int i) {
        this.mode = i;
        this.selectionManager = selectionManager;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                return SelectionManager.g(this.selectionManager, ((Boolean) obj).booleanValue(), ((Long) obj2).longValue());
            default:
                return SelectionManager_androidKt.b(this.selectionManager, (Context) obj2, (TextContextMenuBuilderScope) obj);
        }
    }
}
