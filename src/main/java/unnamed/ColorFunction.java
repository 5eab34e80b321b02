/*
 * Adapts calls on a captured object to java.util.function.Function, with classId choosing the
 * call. Ids 0 and 1 pass the captured TonalPalette or Hct, with the DynamicScheme input, to
 * DynamicColor. Id 2 casts a jsoup Node to the captured Class. Any other id passes the captured
 * TemperatureCache and the Hct input to TemperatureCache.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.Hct;
import com.google.android.material.color.utilities.TemperatureCache;
import com.google.android.material.color.utilities.TonalPalette;

import java.util.function.Function;

import org.jsoup.nodes.Node;

public final class ColorFunction implements Function {
    public final int classId;
    public final Object target;

    public ColorFunction(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        int classId = this.classId;
        Object captured = this.target;
        switch (classId) {
            case 0:
                return DynamicColor.b((TonalPalette) captured, (DynamicScheme) input);
            case 1:
                return DynamicColor.a((Hct) captured, (DynamicScheme) input);
            case 2:
                // Class.cast throws ClassCastException when the node is not an instance of the
                // captured class, and passes a null input through as null.
                return ((Class) captured).cast((Node) input);
            default:
                return TemperatureCache.a((TemperatureCache) captured, (Hct) input);
        }
    }
}
