/*
 * Function whose kind, set once in the constructor, picks the mapping. Kinds 0 to 2 pass a
 * DynamicScheme to one of three MaterialDynamicColors lookups, and any other kind reads a
 * Product's id.
 */
package unnamed;

import quabevio.melvovio.store.data.Product;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

public final class ColorSchemeMapper implements Function {
    public final int kind;

    public ColorSchemeMapper(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.W1((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.P1((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.h1((DynamicScheme) obj);
            default:
                // The argument must match the kind: a Product under kinds 0 to 2, or a scheme
                // under the default branch, fails its cast.
                return ((Product) obj).getProductId();
        }
    }
}
