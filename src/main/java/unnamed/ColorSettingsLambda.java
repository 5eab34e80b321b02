/*
 * Defers one of four color settings composables as a two-argument function; invoke passes the
 * captured color map, change callback and changed flags, then the Composer and unboxed Integer it
 * receives, to the ColorSettingsKt function picked by lambdaId.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.settings.views.colorSettings.ColorSettingsKt;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ColorSettingsLambda implements Function2 {
    // selects which color settings composable invoke restarts
    public final int lambdaId;
    public final Map colors;
    public final Function1 onChange;
    public final int changedFlags;

    /**
     * Parameter order differs from field order: the changed flags come first and the selector
     * second.
     */
    public ColorSettingsLambda(int i, int lambdaId, Map map, Function1 function1) {
        this.lambdaId = lambdaId;
        this.colors = map;
        this.onChange = function1;
        this.changedFlags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int lambdaId = this.lambdaId;
        Map map = this.colors;
        Function1 function1 = this.onChange;
        int i = this.changedFlags;
        Composer composer = (Composer) obj;
        // Unboxing throws NullPointerException if obj2 is null.
        int intValue = ((Integer) obj2).intValue();
        switch (lambdaId) {
            case 0:
                return ColorSettingsKt.recomposeColorSettings(map, function1, i, composer, intValue);
            case 1:
                return ColorSettingsKt.recomposeColorSwatches(map, function1, i, composer, intValue);
            case 2:
                return ColorSettingsKt.recomposeColorOptions(map, function1, i, composer, intValue);
            // Ids other than 0, 1 and 2 all reach recomposeColorSection.
            default:
                return ColorSettingsKt.recomposeColorSection(map, function1, i, composer, intValue);
        }
    }
}
