/*
 * Supplies marquee spacing by forwarding the stored spacing, the density and both int arguments to
 * one of two library calculations chosen by lambdaId.
 */
package unnamed;

import androidx.compose.foundation.BasicMarqueeKt;
import androidx.compose.foundation.MarqueeSpacing;
import androidx.compose.ui.unit.Density;

public final class MarqueeSpacingImpl implements MarqueeSpacing {
    // selects which spacing calculation is used
    public final int lambdaId;
    public final float spacing;

    public MarqueeSpacingImpl(float f, int lambdaId) {
        this.lambdaId = lambdaId;
        this.spacing = f;
    }

    @Override // androidx.compose.foundation.MarqueeSpacing
    public final int calculateSpacing(Density density, int i, int i2) {
        switch (this.lambdaId) {
            case 0:
                return BasicMarqueeKt.a(this.spacing, density, i, i2);
            // Any id other than 0 uses the MarqueeSpacing companion calculation.
            default:
                return MarqueeSpacing.Companion.a(this.spacing, density, i, i2);
        }
    }
}
