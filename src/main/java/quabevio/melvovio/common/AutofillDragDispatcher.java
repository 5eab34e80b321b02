/*
 * A single Function1 that serves two callbacks, selected by kind. Kind 0 sends the argument as a
 * FocusState, with first as Autofill and second as AutofillNode, to onAutofillFocusChanged. Any
 * other kind treats first as DragDropState, second as a Function1 and the argument as an Offset
 * for startDrag.
 */
package quabevio.melvovio.common;

import androidx.compose.ui.autofill.Autofill;
import androidx.compose.ui.autofill.AutofillNode;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function1;

public final class AutofillDragDispatcher implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;

    public AutofillDragDispatcher(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        // A kind whose field types don't match its branch fails with ClassCastException at the
        // cast.
        switch (this.kind) {
            case 0:
                return CommonTextKt$autofill$1.onAutofillFocusChanged$lambda$3((Autofill) this.first, (AutofillNode) this.second, (FocusState) p0);
            default:
                return DragAndDropReorderKt$dragContainer$1.startDrag((DragDropState) this.first, (Function1) this.second, (Offset) p0);
        }
    }
}
