/*
 * A Function whose behaviour is fixed by classId. Id 0 wraps a List in an unmodifiable view. Ids 1
 * to 28, and any other value, pass a DynamicScheme to one static MaterialDynamicColors method
 * chosen by id and return what it gives. One class stands in for many small mapping functions,
 * told apart only by the id passed to the constructor.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public final class DynamicColorMapper implements Function {
    /**
     * Set once in the constructor, so every apply call on an instance takes the same branch.
     */
    public final int classId;

    public DynamicColorMapper(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object apply(Object obj) {
        // Ids are matched exactly. Any value outside 0 to 28, including a negative one, goes to
        // the default branch.
        switch (classId) {
            case 0:
                // obj must be a List or the cast throws ClassCastException. The returned view
                // rejects changes but still shows later changes made to the list it wraps.
                return Collections.unmodifiableList((List) obj);
            case 1:
                // From here on every branch casts obj to DynamicScheme, so passing a List with a
                // non-zero id throws ClassCastException.
                return MaterialDynamicColors.n1((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.b2((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.N((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.l((DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.n((DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.n0((DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.s((DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.e((DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.G((DynamicScheme) obj);
            case 10:
                return MaterialDynamicColors.b0((DynamicScheme) obj);
            case 11:
                return MaterialDynamicColors.e0((DynamicScheme) obj);
            case 12:
                return MaterialDynamicColors.F0((DynamicScheme) obj);
            case 13:
                return MaterialDynamicColors.i((DynamicScheme) obj);
            case 14:
                return MaterialDynamicColors.E0((DynamicScheme) obj);
            case 15:
                return MaterialDynamicColors.e2((DynamicScheme) obj);
            case 16:
                return MaterialDynamicColors.C0((DynamicScheme) obj);
            case 17:
                return MaterialDynamicColors.V((DynamicScheme) obj);
            case 18:
                return MaterialDynamicColors.a2((DynamicScheme) obj);
            case 19:
                return MaterialDynamicColors.r0((DynamicScheme) obj);
            case 20:
                return MaterialDynamicColors.p((DynamicScheme) obj);
            case 21:
                return MaterialDynamicColors.t1((DynamicScheme) obj);
            case 22:
                return MaterialDynamicColors.T1((DynamicScheme) obj);
            case 23:
                return MaterialDynamicColors.g0((DynamicScheme) obj);
            case 24:
                return MaterialDynamicColors.z0((DynamicScheme) obj);
            case 25:
                return MaterialDynamicColors.Y((DynamicScheme) obj);
            case 26:
                return MaterialDynamicColors.W0((DynamicScheme) obj);
            case 27:
                return MaterialDynamicColors.I((DynamicScheme) obj);
            case 28:
                return MaterialDynamicColors.H((DynamicScheme) obj);
            default:
                // Reached for every id above 28 or below 0, so a mistyped id gives this mapping
                // instead of an error.
                return MaterialDynamicColors.w((DynamicScheme) obj);
        }
    }
}
