/*
 * Runnable that forwards its stored Function0 to one of six static helpers. The kind integer fixed
 * at construction picks the helper: kinds 0 through 4 each name one, and any other value, negative
 * ones included, falls to the default branch. The instance keeps no other state.
 */
package unnamed;

import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider;
import androidx.compose.ui.Actual_androidKt;
import androidx.compose.ui.platform.AndroidComposeView;
import androidx.compose.ui.viewinterop.AndroidViewHolder;
import androidx.core.view.ViewKt;

import com.github.skydoves.colorpicker.compose.ColorPickerController;

import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Function0 pinnedScrollBehavior;

    @Override
    public final void run() {
        int kind = this.kind;
        Function0 function0 = this.pinnedScrollBehavior;
        switch (kind) {
            case 0:
                Actual_androidKt.a(function0);
                return;
            case 1:
                AndroidComposeView.b(function0);
                return;
            case 2:
                AndroidTextContextMenuToolbarProvider.d(function0);
                return;
            case 3:
                AndroidViewHolder.a(function0);
                return;
            case 4:
                ColorPickerController.a(function0);
                return;
            default:
                ViewKt.a(function0);
                return;
        }
    }

    /**
     * The callback comes first and the kind second. The kind is not range-checked, so an
     * unexpected value still runs the default helper.
     */
    public ActionRunnable(Function0 function0, int i) {
        this.kind = i;
        this.pinnedScrollBehavior = function0;
    }
}
