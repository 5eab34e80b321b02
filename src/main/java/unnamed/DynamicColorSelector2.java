/*
 * Maps a DynamicScheme to the result of one static MaterialDynamicColors method from the Material
 * color utilities. An integer fixed at construction picks the method, so one class can serve as
 * many single-purpose java.util.function.Function objects. Each apply call casts its argument to
 * DynamicScheme and returns whatever the chosen method returns. No state is touched between calls,
 * so one instance can be applied to any number of schemes.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class DynamicColorSelector2 implements Function {

    /**
     * Values 0 through 28 each pick a different method. Every other value, including negatives and
     * anything above 28, reaches the default branch.
     */
    public final int kind;

    public DynamicColorSelector2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        // Cases match by exact value, so kind 5 calls q and kind 29 calls J0 through the default
        // branch. Renumbering or reordering these cases silently changes which method every
        // existing caller gets, so a new mapping needs a number no caller already uses.
        switch (kind) {
            case 0:
                // Every case passes the same cast scheme and returns the call's result as the
                // Object that apply hands back, with no further conversion.
                return MaterialDynamicColors.I1(
                    (DynamicScheme)obj
                );
            case 1:
                return MaterialDynamicColors.y1(
                    (DynamicScheme)obj
                );
            case 2:
                return MaterialDynamicColors.R0(
                    (DynamicScheme)obj
                );
            case 3:
                return MaterialDynamicColors.D0(
                    (DynamicScheme)obj
                );
            case 4:
                return MaterialDynamicColors.i1(
                    (DynamicScheme)obj
                );
            case 5:
                return MaterialDynamicColors.q(
                    (DynamicScheme)obj
                );
            case 6:
                return MaterialDynamicColors.z(
                    (DynamicScheme)obj
                );
            case 7:
                return MaterialDynamicColors.M1(
                    (DynamicScheme)obj
                );
            case 8:
                return MaterialDynamicColors.o1(
                    (DynamicScheme)obj
                );
            case 9:
                return MaterialDynamicColors.l1(
                    (DynamicScheme)obj
                );
            case 10:
                return MaterialDynamicColors.M0(
                    (DynamicScheme)obj
                );
            case 11:
                return MaterialDynamicColors.j1(
                    (DynamicScheme)obj
                );
            case 12:
                return MaterialDynamicColors.k1(
                    (DynamicScheme)obj
                );
            case 13:
                return MaterialDynamicColors.A(
                    (DynamicScheme)obj
                );
            case 14:
                return MaterialDynamicColors.I0(
                    (DynamicScheme)obj
                );
            case 15:
                return MaterialDynamicColors.N0(
                    (DynamicScheme)obj
                );
            case 16:
                return MaterialDynamicColors.U0(
                    (DynamicScheme)obj
                );
            case 17:
                return MaterialDynamicColors.T(
                    (DynamicScheme)obj
                );
            case 18:
                return MaterialDynamicColors.U1(
                    (DynamicScheme)obj
                );
            case 19:
                return MaterialDynamicColors.W(
                    (DynamicScheme)obj
                );
            case 20:
                return MaterialDynamicColors.r(
                    (DynamicScheme)obj
                );
            case 21:
                return MaterialDynamicColors.D1(
                    (DynamicScheme)obj
                );
            case 22:
                return MaterialDynamicColors.d0(
                    (DynamicScheme)obj
                );
            case 23:
                return MaterialDynamicColors.k0(
                    (DynamicScheme)obj
                );
            case 24:
                return MaterialDynamicColors.u0(
                    (DynamicScheme)obj
                );
            case 25:
                return MaterialDynamicColors.O(
                    (DynamicScheme)obj
                );
            case 26:
                return MaterialDynamicColors.x0(
                    (DynamicScheme)obj
                );
            case 27:
                return MaterialDynamicColors.q0(
                    (DynamicScheme)obj
                );
            case 28:
                return MaterialDynamicColors.b1(
                    (DynamicScheme)obj
                );
            // Catches every kind outside 0 to 28, so a mistyped kind yields J0's result instead of
            // an error.
            default:
                return MaterialDynamicColors.J0(
                    (DynamicScheme)obj
                );
        }
    }
}
