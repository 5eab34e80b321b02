/*
 * Function1 that holds one float and applies it to the argument given to invoke through one of
 * nine static calls selected by switching_field, returning that call's result.
 */
package unnamed;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.ui.platform.InspectorInfo;
import androidx.compose.ui.test.BoundsAssertionsKt;
import androidx.compose.ui.unit.DpRect;

import kotlin.jvm.functions.Function1;

public final class DpRectAssertionFunction implements Function1 {
    public final int switching_field;
    public final float value;

    /**
     * Kinds 0 to 7 need a DpRect on invoke. Any other kind needs an InspectorInfo, because the
     * default case casts to it.
     */
    public DpRectAssertionFunction(float f, int i) {
        this.switching_field = i;
        this.value = f;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.switching_field) {
            case 0:
                return BoundsAssertionsKt.b(this.value, (DpRect) obj);
            case 1:
                return BoundsAssertionsKt.j(this.value, (DpRect) obj);
            case 2:
                return BoundsAssertionsKt.i(this.value, (DpRect) obj);
            case 3:
                return BoundsAssertionsKt.c(this.value, (DpRect) obj);
            case 4:
                return BoundsAssertionsKt.e(this.value, (DpRect) obj);
            case 5:
                return BoundsAssertionsKt.f(this.value, (DpRect) obj);
            case 6:
                return BoundsAssertionsKt.d(this.value, (DpRect) obj);
            case 7:
                return BoundsAssertionsKt.l(this.value, (DpRect) obj);
            default:
                // The float and the InspectorInfo go to PaddingKt.a, and whatever it returns is
                // passed back unchanged.
                return PaddingKt.a(this.value, (InspectorInfo) obj);
        }
    }
}
