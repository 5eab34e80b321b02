/*
 * Holds a colour, a list and an int for one of two composable calls. Type 0 calls wishlistSection
 * and any other value calls updateTextSelectionPopupContent. Both calls get the same three
 * captured values, followed by the Composer and the unboxed Integer passed to invoke.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.reader.view.popups.TextSelectionPopupKt;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class ComposedLambda2 implements Function2 {
    /**
     * Always passed as the third argument, after the colour and the list, even though the
     * constructor takes it first.
     */
    public final int $productId;

    public final int type;
    public final long $backgroundColor;
    public final List $colors;

    /**
     * Type comes from the caller, so any int is accepted, and every value except 0 takes the
     * text-selection branch.
     */
    public ComposedLambda2(int productId, int type, long backgroundColor, List colors) {
        this.type = type;
        this.$backgroundColor = backgroundColor;
        this.$colors = colors;
        this.$productId = productId;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        switch (this.type) {
            case 0: {
                Composer composer = (Composer) first;
                int intValue = ((Integer) second).intValue();
                return ProductDetailsViewKt.wishlistSection(this.$backgroundColor, this.$colors, this.$productId, composer, intValue);
            }
            default: {
                Composer composer = (Composer) first;
                int intValue = ((Integer) second).intValue();
                return TextSelectionPopupKt.updateTextSelectionPopupContent(this.$backgroundColor, this.$colors, this.$productId, composer, intValue);
            }
        }
    }
}
