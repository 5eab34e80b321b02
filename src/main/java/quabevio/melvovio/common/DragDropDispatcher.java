/*
 * A Function0 that ends or cancels a drag on the given DragDropState, passing the stored function
 * along.
 */
package quabevio.melvovio.common;

import kotlin.jvm.functions.Function0;

public final class DragDropDispatcher implements Function0 {
    public final int kind;
    public final DragDropState state;
    public final Function0 function;

    public DragDropDispatcher(DragDropState dragDropState, Function0 function0, int i) {
        this.kind = i;
        this.state = dragDropState;
        this.function = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 calls endDrag. Every other value calls cancelDrag with the same state and
        // function.
        switch (this.kind) {
            case 0:
                return DragAndDropReorderKt$dragContainer$1.endDrag(this.state, this.function);
            default:
                return DragAndDropReorderKt$dragContainer$1.cancelDrag(this.state, this.function);
        }
    }
}
