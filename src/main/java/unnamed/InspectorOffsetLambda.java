/*
 * One-argument function holding two floats, x and y. It passes them, with its argument, to one of
 * four padding, offset or bounds helpers, chosen by kind.
 */
package unnamed;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.ui.platform.InspectorInfo;
import androidx.compose.ui.test.BoundsAssertionsKt;
import androidx.compose.ui.unit.DpRect;

import kotlin.jvm.functions.Function1;

public final class InspectorOffsetLambda implements Function1 {
    public final int kind;
    public final float x;
    public final float y;

    public InspectorOffsetLambda(float f, float f2, int n) {
        this.kind = n;
        this.x = f;
        this.y = f2;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.kind;
        float f = this.y;
        float f2 = this.x;
        // Kind 0 expects a DpRect and calls the bounds helper g. Kind 1 calls OffsetKt.d and kind
        // 2 calls OffsetKt.b, both on InspectorInfo. Any other kind calls PaddingKt.b. In every
        // branch x is passed first and y second.
        switch (n) {
            default: {
                InspectorInfo inspectorInfo = (InspectorInfo)object;
                return PaddingKt.b(f2, f, inspectorInfo);
            }
            case 0: {
                DpRect dpRect = (DpRect)object;
                return BoundsAssertionsKt.g(f2, f, dpRect);
            }
            case 1: {
                InspectorInfo inspectorInfo = (InspectorInfo)object;
                return OffsetKt.d(f2, f, inspectorInfo);
            }
            case 2: 
        }
        InspectorInfo inspectorInfo = (InspectorInfo)object;
        return OffsetKt.b(f2, f, inspectorInfo);
    }
}
