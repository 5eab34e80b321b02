/*
 * Adapts one of two four-argument calls to Function4, with the receiver bound in $fragment. Type 0
 * forwards font family, weight, style and synthesis to AndroidParagraphIntrinsics.a; any other
 * type forwards a Boolean, layout coordinates, an offset and a selection adjustment to
 * SelectionManager.i. The result of the chosen call is returned as is.
 */
package unnamed;

import androidx.compose.foundation.text.selection.SelectionAdjustment;
import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontSynthesis;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics;

import kotlin.jvm.functions.Function4;

public final class Function4Forwarder implements Function4 {
    /**
     * An AndroidParagraphIntrinsics for type 0, otherwise a SelectionManager. The cast in invoke
     * fails if it does not match type.
     */
    public final Object $fragment;

    public final int type;

    public Function4Forwarder(Object obj, int type) {
        this.type = type;
        this.$fragment = obj;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object first, Object second, Object third, Object fourth) {
        switch (this.type) {
            case 0:
                return AndroidParagraphIntrinsics.a((AndroidParagraphIntrinsics) this.$fragment, (FontFamily) first, (FontWeight) second, (FontStyle) third, (FontSynthesis) fourth);
            default:
                return SelectionManager.i((SelectionManager) this.$fragment, ((Boolean) first).booleanValue(), (LayoutCoordinates) second, (Offset) third, (SelectionAdjustment) fourth);
        }
    }
}
