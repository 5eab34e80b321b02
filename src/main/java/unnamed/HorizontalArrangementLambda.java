/*
 * Binds a horizontal Alignment so it can be applied later as a two-argument function over an
 * offset value and a LayoutDirection. Kinds 0 and 1 call static helpers of Arrangement, and kinds
 * 2 and 3 call those of Arrangement.Absolute. Any other kind reads the first argument as an
 * IntSize instead of an Integer.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.WrapContentElement;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.unit.IntSize;
import androidx.compose.ui.unit.LayoutDirection;

import kotlin.jvm.functions.Function2;

public final class HorizontalArrangementLambda implements Function2 {
    public final int kind;
    public final Alignment.Horizontal horizontal;

    public HorizontalArrangementLambda(Alignment.Horizontal horizontal, int kind) {
        this.kind = kind;
        this.horizontal = horizontal;
    }

    @Override
    public final Object invoke(Object offset, Object layoutDirection) {
        // The type of the first argument depends on kind: an Integer for kinds 0 to 3 and an
        // IntSize otherwise. Passing the wrong one fails the cast, and a null Integer is passed on
        // without being unboxed.
        switch (this.kind) {
            case 0:
                return Arrangement.e(this.horizontal, (Integer) offset, (LayoutDirection) layoutDirection);
            case 1:
                return Arrangement.c(this.horizontal, (Integer) offset, (LayoutDirection) layoutDirection);
            case 2:
                return Arrangement.Absolute.a(this.horizontal, (Integer) offset, (LayoutDirection) layoutDirection);
            case 3:
                return Arrangement.Absolute.c(this.horizontal, (Integer) offset, (LayoutDirection) layoutDirection);
            default:
                IntSize intSize = (IntSize) offset;
                LayoutDirection layoutDirection2 = (LayoutDirection) layoutDirection;
                return ((WrapContentElement.Companion) null).a(this.horizontal, intSize, layoutDirection2);
        }
    }
}
