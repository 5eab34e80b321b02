/*
 * Wraps an Rgb color space as a DoubleFunction: invoke passes the captured Rgb and its input to
 * Rgb.b when kind is 0 and to Rgb.a for any other kind, then returns that double.
 */
package unnamed;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;

public final class RgbTransferFunction implements DoubleFunction {
    public final int kind;
    public final Rgb rgb;

    public RgbTransferFunction(Rgb rgb, int i) {
        this.kind = i;
        this.rgb = rgb;
    }

    @Override
    public final double invoke(double d) {
        switch (this.kind) {
            case 0:
                return Rgb.b(this.rgb, d);
            default:
                return Rgb.a(this.rgb, d);
        }
    }
}
