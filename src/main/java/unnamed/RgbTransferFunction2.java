/*
 * Wraps one of eight Rgb.Companion functions as a DoubleFunction bound to a fixed set of transfer
 * parameters. This lets a single class stand in for any of them wherever a color-space conversion
 * expects a double-to-double function.
 */
package unnamed;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;
import androidx.compose.ui.graphics.colorspace.TransferParameters;

public final class RgbTransferFunction2 implements DoubleFunction {
    public final TransferParameters parameters;
    public final int variant;

    public RgbTransferFunction2(TransferParameters transferParameters, int i) {
        this.variant = i;
        this.parameters = transferParameters;
    }

    @Override // androidx.compose.ui.graphics.colorspace.DoubleFunction
    public final double invoke(double d) {
        // The variant is fixed at construction and picks the function. Values 0 to 6 are matched
        // explicitly, and any other value falls through to the default branch.
        switch (this.variant) {
            case 0:
                return Rgb.Companion.h(this.parameters, d);
            case 1:
                return Rgb.Companion.b(this.parameters, d);
            case 2:
                return Rgb.Companion.c(this.parameters, d);
            case 3:
                return Rgb.Companion.d(this.parameters, d);
            case 4:
                return Rgb.Companion.f(this.parameters, d);
            case 5:
                return Rgb.Companion.e(this.parameters, d);
            case 6:
                return Rgb.Companion.g(this.parameters, d);
            default:
                return Rgb.Companion.a(this.parameters, d);
        }
    }
}
