/*
 * Binds a Compose State into a one-argument function whose argument type depends on kind. Kind 0
 * takes a GraphicsLayerScope and applies the sync icon's rotation. Kinds 1 and 3 take an Offset
 * for the 2D draggable and scrollable helpers. Kind 2 and any other value take a Float for the 1D
 * draggable and scrollable helpers.
 */
package unnamed;

import androidx.compose.foundation.gestures.Draggable2DKt;
import androidx.compose.foundation.gestures.DraggableKt;
import androidx.compose.foundation.gestures.Scrollable2DStateKt;
import androidx.compose.foundation.gestures.ScrollableStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.AccountButtonsKt;

import kotlin.jvm.functions.Function1;

public final class StateBoundLambda implements Function1 {
    public final int kind;
    public final State state;

    public StateBoundLambda(State state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object offset) {
        // The argument is cast separately in each branch. A Float argument that is null throws
        // NullPointerException when floatValue unboxes it.
        switch (this.kind) {
            case 0:
                return AccountButtonsKt.applySyncIconRotation(this.state, (GraphicsLayerScope) offset);
            case 1:
                return Draggable2DKt.b(this.state, (Offset) offset);
            case 2:
                return DraggableKt.a(this.state, ((Float) offset).floatValue());
            case 3:
                return Scrollable2DStateKt.a(this.state, (Offset) offset);
            default:
                return ScrollableStateKt.a(this.state, ((Float) offset).floatValue());
        }
    }
}
