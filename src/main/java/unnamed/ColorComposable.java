/*
 * Turns a captured color and index into a two-argument Compose function: invoke casts its
 * arguments to a Composer and an Integer, then forwards them with the captured values to one of
 * two Kotlin functions chosen by kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;

import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;
import quabevio.melvovio.settings.views.colorSettings.ColorSelectionKt;

import kotlin.jvm.functions.Function2;

public final class ColorComposable implements Function2 {
    public final int kind;
    public final Color color;
    public final int index;

    /**
     * The kind is the last argument and the index the middle one, so the parameter order differs
     * from the field order.
     */
    public ColorComposable(Color color, int i, int i2) {
        this.kind = i2;
        this.color = color;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer it = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return AnnotationEditKt.h(this.color, this.index, it, intValue);
            // Every kind other than 0 takes this branch.
            default:
                Composer c = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return ColorSelectionKt.a(this.color, this.index, c, intValue2);
        }
    }
}
