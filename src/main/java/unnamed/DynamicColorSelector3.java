/*
 * Maps a DynamicScheme to one Material dynamic color, picked by an index fixed at construction.
 * Because colorIndex is final, one instance always selects the same accessor. apply casts its
 * argument and dispatches to the matching MaterialDynamicColors method, so several selectors can
 * share one scheme and each reads a different entry.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorSelector3 implements Function {

    /**
     * Values 0 through 28 each pick their own accessor. Any other value, negatives included, falls
     * to the default branch instead of failing.
     */
    public final int colorIndex;

    public DynamicColorSelector3(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    @Override
    public final Object apply(Object obj) {
        // The argument must be a DynamicScheme. Any other object throws ClassCastException here,
        // before the switch is reached.
        DynamicScheme colorScheme = (DynamicScheme) obj;
        switch (this.colorIndex) {
            case 0:
                return MaterialDynamicColors.E(colorScheme);
            case 1:
                return MaterialDynamicColors.x1(colorScheme);
            case 2:
                return MaterialDynamicColors.f2(colorScheme);
            case 3:
                return MaterialDynamicColors.O1(colorScheme);
            case 4:
                return MaterialDynamicColors.k(colorScheme);
            case 5:
                return MaterialDynamicColors.c1(colorScheme);
            case 6:
                return MaterialDynamicColors.G0(colorScheme);
            case 7:
                return MaterialDynamicColors.j(colorScheme);
            case 8:
                return MaterialDynamicColors.s1(colorScheme);
            case 9:
                return MaterialDynamicColors.c2(colorScheme);
            case 10:
                return MaterialDynamicColors.v(colorScheme);
            case 11:
                return MaterialDynamicColors.Z(colorScheme);
            case 12:
                return MaterialDynamicColors.m0(colorScheme);
            case 13:
                return MaterialDynamicColors.G1(colorScheme);
            case 14:
                return MaterialDynamicColors.r1(colorScheme);
            case 15:
                return MaterialDynamicColors.Q0(colorScheme);
            case 16:
                return MaterialDynamicColors.V1(colorScheme);
            case 17:
                return MaterialDynamicColors.t(colorScheme);
            case 18:
                return MaterialDynamicColors.B1(colorScheme);
            case 19:
                return MaterialDynamicColors.a0(colorScheme);
            case 20:
                return MaterialDynamicColors.d2(colorScheme);
            case 21:
                return MaterialDynamicColors.d1(colorScheme);
            case 22:
                return MaterialDynamicColors.w0(colorScheme);
            case 23:
                return MaterialDynamicColors.F1(colorScheme);
            case 24:
                return MaterialDynamicColors.g(colorScheme);
            case 25:
                return MaterialDynamicColors.u1(colorScheme);
            case 26:
                return MaterialDynamicColors.M(colorScheme);
            case 27:
                return MaterialDynamicColors.c0(colorScheme);
            case 28:
                return MaterialDynamicColors.K0(colorScheme);
            // Reached for 29, -1 or any value outside 0..28. An out-of-range index therefore still
            // returns a color, so a wrong index shows up as a wrong color rather than an
            // exception.
            default:
                return MaterialDynamicColors.L0(colorScheme);
        }
    }
}
