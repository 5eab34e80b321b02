/*
 * Exposes one of thirty static MaterialDynamicColors accessors as a java.util.function.Function
 * from a DynamicScheme to whatever that accessor returns. The MaterialDynamicColors instance and
 * the accessor index are both fixed at construction. Each call casts the argument to DynamicScheme
 * and passes it along with the captured instance, so one MaterialDynamicColors object can back
 * many functions that differ only in mode.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class MaterialColorFunction implements Function {
    public final int mode;
    /**
     * Passed as the first argument to every accessor. It is not null-checked here, so a null
     * reaches the accessor unchanged.
     */
    public final MaterialDynamicColors colors;

    /**
     * Mode is not validated. Values 0 to 28 each select their own accessor, and any other value,
     * negative or above 28, selects J.
     */
    public MaterialColorFunction(MaterialDynamicColors colors, int mode) {
        this.mode = mode;
        this.colors = colors;
    }

    /**
     * An argument that is not a DynamicScheme throws ClassCastException on every branch, before
     * any accessor runs. A null argument passes the cast and is forwarded.
     */
    @Override
    public final Object apply(Object obj) {
        // The mapping is by position, so inserting or reordering a case changes which accessor
        // existing modes call. For example, mode 5 currently calls g1 and mode 6 calls i0.
        switch (this.mode) {
            case 0:
                return MaterialDynamicColors.Z1(this.colors, (DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.C(this.colors, (DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.A1(this.colors, (DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.Q1(this.colors, (DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.L1(this.colors, (DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.g1(this.colors, (DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.i0(this.colors, (DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.m(this.colors, (DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.K1(this.colors, (DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.B0(this.colors, (DynamicScheme) obj);
            case 10:
                return MaterialDynamicColors.V0(this.colors, (DynamicScheme) obj);
            case 11:
                return MaterialDynamicColors.D(this.colors, (DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.B(this.colors, (DynamicScheme) obj);
            case 13:
                return MaterialDynamicColors.o0(this.colors, (DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.X1(this.colors, (DynamicScheme) obj);
            case 15:
                return MaterialDynamicColors.m1(this.colors, (DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.H0(this.colors, (DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.y(this.colors, (DynamicScheme) obj);
            case 18:
                return MaterialDynamicColors.z1(this.colors, (DynamicScheme) obj);
            case 19:
                return MaterialDynamicColors.S(this.colors, (DynamicScheme) obj);
            case 20:
                return MaterialDynamicColors.o(this.colors, (DynamicScheme) obj);
            case 21:
                return MaterialDynamicColors.Z0(this.colors, (DynamicScheme) obj);
            case 22:
                return MaterialDynamicColors.E1(this.colors, (DynamicScheme) obj);
            case 23:
                return MaterialDynamicColors.Q(this.colors, (DynamicScheme) obj);
            case 24:
                return MaterialDynamicColors.u(this.colors, (DynamicScheme) obj);
            case 25:
                return MaterialDynamicColors.S1(this.colors, (DynamicScheme) obj);
            case 26:
                return MaterialDynamicColors.f0(this.colors, (DynamicScheme) obj);
            case 27:
                return MaterialDynamicColors.x(this.colors, (DynamicScheme) obj);
            case 28:
                return MaterialDynamicColors.e1(this.colors, (DynamicScheme) obj);
            // Reached by mode 29 and by every out-of-range value, such as -3 or 40.
            default:
                return MaterialDynamicColors.J(this.colors, (DynamicScheme) obj);
        }
    }
}
