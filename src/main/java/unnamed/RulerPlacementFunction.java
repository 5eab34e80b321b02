/*
 * Wraps a placement step as a Function1 over a PlacementScope. invoke forwards the captured
 * rulers, the two alignment values and the measurable to one of two RulerAlignmentKt functions,
 * chosen by kind, and returns its result.
 */
package unnamed;

import androidx.compose.foundation.layout.RulerAlignmentKt;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.layout.RectRulers;

import kotlin.jvm.functions.Function1;

public final class RulerPlacementFunction implements Function1 {
    public final int alignmentA;
    public final int alignmentB;
    public final int kind;
    public final Measurable measurable;
    public final RectRulers rulers;

    public RulerPlacementFunction(RectRulers rectRulers, int alignmentA, int alignmentB, Measurable measurable, int kind) {
        this.kind = kind;
        this.rulers = rectRulers;
        this.alignmentA = alignmentA;
        this.alignmentB = alignmentB;
        this.measurable = measurable;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        Measurable measurable = this.measurable;
        // The argument must be a PlacementScope, or the cast fails before any placement happens.
        Placeable.PlacementScope placementScope = (Placeable.PlacementScope) obj;
        switch (i) {
            case 0:
                return RulerAlignmentKt.c(this.rulers, this.alignmentA, this.alignmentB, measurable, placementScope);
            // Any kind other than 0 uses d.
            default:
                return RulerAlignmentKt.d(this.rulers, this.alignmentA, this.alignmentB, measurable, placementScope);
        }
    }
}
