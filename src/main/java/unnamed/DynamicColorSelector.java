/*
 * Wraps one MaterialDynamicColors instance as a java.util.function.Function from DynamicScheme to
 * a color value. The int kind picks which static helper receives the instance and the scheme.
 * Kinds 0 to 9 each select a different helper. Any other kind asks the instance for
 * highestSurface.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorSelector implements Function {
    public final MaterialDynamicColors delegate;
    public final int kind;

    public DynamicColorSelector(MaterialDynamicColors materialDynamicColors, int i) {
        this.kind = i;
        this.delegate = materialDynamicColors;
    }

    @Override
    public final Object apply(Object obj) {
        // The cast happens before the switch, so every kind, including the default, throws
        // ClassCastException when given anything that is not a DynamicScheme.
        DynamicScheme dynamicScheme = (DynamicScheme) obj;
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.q1(this.delegate, dynamicScheme);
            case 1:
                return MaterialDynamicColors.v1(this.delegate, dynamicScheme);
            case 2:
                return MaterialDynamicColors.h(this.delegate, dynamicScheme);
            case 3:
                return MaterialDynamicColors.J1(this.delegate, dynamicScheme);
            case 4:
                return MaterialDynamicColors.A0(this.delegate, dynamicScheme);
            case 5:
                return MaterialDynamicColors.f1(this.delegate, dynamicScheme);
            case 6:
                return MaterialDynamicColors.s0(this.delegate, dynamicScheme);
            case 7:
                return MaterialDynamicColors.a(this.delegate, dynamicScheme);
            case 8:
                return MaterialDynamicColors.f(this.delegate, dynamicScheme);
            case 9:
                return MaterialDynamicColors.y0(this.delegate, dynamicScheme);
            // Catches every kind outside 0 to 9, negative values included. It is the only branch
            // that calls an instance method on the delegate instead of passing it to a static
            // helper.
            default:
                return this.delegate.highestSurface(dynamicScheme);
        }
    }
}
