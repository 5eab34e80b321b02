/*
 * Adapts a Compose vertical alignment into a two-argument function whose behaviour is chosen by
 * the kind code fixed at construction. Kinds 0 to 2 take an Integer and a LayoutDirection and pass
 * them, with the stored alignment, to Arrangement helpers. Any other kind takes an IntSize instead
 * and goes to a WrapContentElement companion helper.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.WrapContentElement;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.unit.IntSize;
import androidx.compose.ui.unit.LayoutDirection;

import kotlin.jvm.functions.Function2;

public final class ArrangementLambda implements Function2 {
    public final int kind;
    public final Alignment.Vertical alignment;

    public ArrangementLambda(Alignment.Vertical vertical, int kind) {
        this.kind = kind;
        this.alignment = vertical;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Object result;
        // The type expected for obj depends on kind: an Integer for 0 to 2 and an IntSize
        // otherwise, so a caller passing the other type gets a ClassCastException from the cast.
        switch (this.kind) {
            case 0: {
                int intValue = ((Integer) obj).intValue();
                LayoutDirection layoutDirection = (LayoutDirection) obj2;
                result = Arrangement.a(this.alignment, intValue, layoutDirection);
                break;
            }
            case 1: {
                int intValue = ((Integer) obj).intValue();
                LayoutDirection layoutDirection = (LayoutDirection) obj2;
                result = Arrangement.d(this.alignment, intValue, layoutDirection);
                break;
            }
            case 2: {
                int intValue = ((Integer) obj).intValue();
                LayoutDirection layoutDirection = (LayoutDirection) obj2;
                result = Arrangement.Absolute.b(this.alignment, intValue, layoutDirection);
                break;
            }
            default: {
                IntSize size = (IntSize) obj;
                LayoutDirection layoutDirection = (LayoutDirection) obj2;
                result = ((WrapContentElement.Companion) null).b(this.alignment, size, layoutDirection);
                break;
            }
        }
        return result;
    }
}
