/*
 * Function1 over a pointer event that passes the event, with the captured MouseSelectionObserver,
 * to one of two SelectionGesturesKt functions and returns its result. Kind 0 selects one, and any
 * other kind selects the other.
 */
package unnamed;

import androidx.compose.foundation.text.selection.MouseSelectionObserver;
import androidx.compose.foundation.text.selection.SelectionGesturesKt;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.jvm.functions.Function1;

public final class SelectionGestureHandler implements Function1 {
    public final int kind;
    public final MouseSelectionObserver observer;

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        MouseSelectionObserver mouseSelectionObserver = this.observer;
        // An argument that is not a PointerInputChange fails this cast before either function
        // runs.
        PointerInputChange pointerInputChange = (PointerInputChange) obj;
        switch (i) {
            case 0:
                return SelectionGesturesKt.g(mouseSelectionObserver, pointerInputChange);
            default:
                return SelectionGesturesKt.a(mouseSelectionObserver, pointerInputChange);
        }
    }

    public SelectionGestureHandler(MouseSelectionObserver mouseSelectionObserver, int i) {
        this.kind = i;
        this.observer = mouseSelectionObserver;
    }
}
