/*
 * Defers placing one Placeable at a fixed x/y offset until a placement scope arrives. invoke hands
 * placeable, offsetX, offsetY and the scope to InsetsPaddingModifier.a when kind is 0, and to
 * ScrollNode.b for any other kind.
 */
package unnamed;

import androidx.compose.foundation.ScrollNode;
import androidx.compose.foundation.layout.InsetsPaddingModifier;
import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

public final class InsetsPlacement implements Function1 {
    public final int kind;
    public final Placeable placeable;
    public final int offsetX;
    public final int offsetY;

    public InsetsPlacement(Placeable placeable, int i, int i2, int i3) {
        this.kind = i3;
        this.placeable = placeable;
        this.offsetX = i;
        this.offsetY = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return InsetsPaddingModifier.a(this.placeable, this.offsetX, this.offsetY, (Placeable.PlacementScope) obj);
            default:
                return ScrollNode.b(this.placeable, this.offsetX, this.offsetY, (Placeable.PlacementScope) obj);
        }
    }
}
