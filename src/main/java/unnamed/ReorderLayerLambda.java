/*
 * Adapts a drag-and-drop reorder state into a graphics layer callback that applies either the
 * dragged item's layer or the previous item's layer.
 */
package unnamed;

import androidx.compose.ui.graphics.GraphicsLayerScope;

import quabevio.melvovio.common.DragAndDropReorderKt;
import quabevio.melvovio.common.DragDropState;

import kotlin.jvm.functions.Function1;

public final class ReorderLayerLambda implements Function1 {
    public final int layerId;
    public final DragDropState dragState;

    public ReorderLayerLambda(DragDropState dragDropState, int layerId) {
        this.layerId = layerId;
        this.dragState = dragDropState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Id 0 picks applyDraggingItemLayer and any other id picks applyPreviousItemLayer. The
        // argument must be a GraphicsLayerScope, or the cast throws.
        switch (this.layerId) {
            case 0:
                return DragAndDropReorderKt.applyDraggingItemLayer(this.dragState, (GraphicsLayerScope) obj);
            default:
                return DragAndDropReorderKt.applyPreviousItemLayer(this.dragState, (GraphicsLayerScope) obj);
        }
    }
}
