/*
 * Adapts Material dynamic color lookups to java.util.function.Function so a scheme-to-color lookup
 * can be passed wherever a Function is expected. Each call casts its argument to DynamicScheme and
 * returns whatever the chosen lookup returns for that scheme. The instance keeps only the fixed
 * kind, so one object can be applied to many schemes. Values 0 to 28 each select one lookup; every
 * other value, negatives included, uses the default lookup, and a non-scheme argument throws
 * ClassCastException.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

// Looks up one dynamic color of a scheme; kind selects the color
public final class DynamicColorGetter implements Function {
    /**
     * Fixed at construction with no range check; out-of-range values are not rejected but resolved
     * by the default branch.
     */
    public final int kind;

    public DynamicColorGetter(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        // For example, kind 4 calls c on the scheme, while kind 29 or kind -1 both reach the
        // default and call h0.
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.U((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.a1((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.N1((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.p1((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.c((DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.O0((DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.j0((DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.H1((DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.R1((DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.b((DynamicScheme) obj);
            case 10:
                return MaterialDynamicColors.l0((DynamicScheme) obj);
            case 11:
                return MaterialDynamicColors.Y0((DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.F((DynamicScheme) obj);
            case 13:
                return MaterialDynamicColors.T0((DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.w1((DynamicScheme) obj);
            case 15:
                return MaterialDynamicColors.P0((DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.X((DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.C1((DynamicScheme) obj);
            case 18:
                return MaterialDynamicColors.R((DynamicScheme) obj);
            case 19:
                return MaterialDynamicColors.t0((DynamicScheme) obj);
            case 20:
                return MaterialDynamicColors.v0((DynamicScheme) obj);
            case 21:
                return MaterialDynamicColors.L((DynamicScheme) obj);
            case 22:
                return MaterialDynamicColors.Y1((DynamicScheme) obj);
            case 23:
                return MaterialDynamicColors.P((DynamicScheme) obj);
            case 24:
                return MaterialDynamicColors.d((DynamicScheme) obj);
            case 25:
                return MaterialDynamicColors.K((DynamicScheme) obj);
            case 26:
                return MaterialDynamicColors.S0((DynamicScheme) obj);
            case 27:
                return MaterialDynamicColors.X0((DynamicScheme) obj);
            case 28:
                return MaterialDynamicColors.p0((DynamicScheme) obj);
            default:
                return MaterialDynamicColors.h0((DynamicScheme) obj);
        }
    }
}
