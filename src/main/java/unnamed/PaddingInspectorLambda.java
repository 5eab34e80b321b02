/*
 * Supplies a one-argument function that hands four captured padding values and an InspectorInfo to
 * one of two PaddingKt functions chosen by kind. The values are stored in start, top, end, bottom
 * order and passed in that same order.
 */
package unnamed;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.ui.platform.InspectorInfo;

import kotlin.jvm.functions.Function1;

public final class PaddingInspectorLambda implements Function1 {
    // Selects which padding inspector is filled
    public final int kind;
    public final float start;
    public final float top;
    public final float end;
    public final float bottom;

    public PaddingInspectorLambda(float start, float top, float end, float bottom, int kind) {
        this.kind = kind;
        this.start = start;
        this.top = top;
        this.end = end;
        this.bottom = bottom;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                // Copying bottom into a local has no effect on the call; the argument order stays
                // start, top, end, bottom.
                float f = this.bottom;
                return PaddingKt.c(this.start, this.top, this.end, f, (InspectorInfo) p1);
            default:
                float f2 = this.bottom;
                return PaddingKt.d(this.start, this.top, this.end, f2, (InspectorInfo) p1);
        }
    }
}
