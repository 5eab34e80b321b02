/*
 * A DoubleFunction that binds a fixed double to one of two Rgb static functions. invoke passes
 * channelValue first and the input second, to Rgb.f when the index is 0 and to Rgb.i for any other
 * index.
 */
package unnamed;

import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;

public final class RgbChannelFunction implements DoubleFunction {

    public final int dispatchIndex;
    public final double channelValue;

    public RgbChannelFunction(double channelValue, int dispatchIndex) {
        this.dispatchIndex = dispatchIndex;
        this.channelValue = channelValue;
    }

    @Override
    public double invoke(double d) {
        double result;

        switch (this.dispatchIndex) {
            case 0:
                result = Rgb.f(this.channelValue, d);
                break;
            default:
                result = Rgb.i(this.channelValue, d);
                break;
        }

        return result;
    }
}
