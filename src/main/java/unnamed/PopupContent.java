/*
 * Captures a box scope, a Dp offset, a long value and two changed-bit masks so that one of four
 * CommonPopupKt restart functions can be re-run with a Composer and an Integer. Every branch
 * forwards the same fields in the same order, and only the function called differs.
 */
package unnamed;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.unit.Dp;

import quabevio.melvovio.fragments.reader.view.popups.CommonPopupKt;

import kotlin.jvm.functions.Function2;

public final class PopupContent implements Function2 {
    public final int kind;
    public final BoxScope boxScope;
    public final Dp offset;
    /**
     * Stored as a primitive long and passed through unchanged. This class never interprets it.
     */
    public final long value;
    public final int firstChangedBits;
    public final int secondChangedBits;

    public PopupContent(BoxScope boxScope, Dp offset, long value, int firstChangedBits, int secondChangedBits, int kind) {
        this.kind = kind;
        this.boxScope = boxScope;
        this.offset = offset;
        this.value = value;
        this.firstChangedBits = firstChangedBits;
        this.secondChangedBits = secondChangedBits;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // Kinds 0, 1 and 2 select the right, above and left variants. Every other value, including
        // negatives, selects the below variant.
        switch (this.kind) {
            case 0:
                return CommonPopupKt.restartRightPointingLeft(this.boxScope, this.offset, this.value, this.firstChangedBits, this.secondChangedBits, (Composer)arg1, (Integer)arg2);
            case 1:
                return CommonPopupKt.restartAbovePointingDown(this.boxScope, this.offset, this.value, this.firstChangedBits, this.secondChangedBits, (Composer)arg1, (Integer)arg2);
            case 2:
                return CommonPopupKt.restartLeftPointingRight(this.boxScope, this.offset, this.value, this.firstChangedBits, this.secondChangedBits, (Composer)arg1, (Integer)arg2);
            default:
                return CommonPopupKt.restartBelowPointingUp(this.boxScope, this.offset, this.value, this.firstChangedBits, this.secondChangedBits, (Composer)arg1, (Integer)arg2);
        }
    }
}
