/*
 * Wraps a Compose MutableState as a no-argument function whose kind code picks the product details
 * handler that receives it. Kind 0 goes to openBuySheet, 1 to dismissBuySheet, 2 to hideBuySheet,
 * and any other kind to the wishlist section's dismissLoginDialog. The same MutableState instance
 * is passed on every call.
 */
package quabevio.melvovio.store.views;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class ProductDetailsStateThunk
implements Function0 {
    public final int kind;
    public final MutableState state;

    public ProductDetailsStateThunk(MutableState mutableState, int n) {
        this.kind = n;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        int n = this.kind;
        MutableState mutableState = this.state;
        switch (n) {
            default: {
                return ProductDetailsViewKt$WishlistSection$1$3.dismissLoginDialog(mutableState);
            }
            case 2: {
                return ProductDetailsViewKt$ProductDetailsView$2$1$5.hideBuySheet(mutableState);
            }
            case 1: {
                return ProductDetailsViewKt$ProductDetailsView$2.dismissBuySheet(mutableState);
            }
            case 0: 
        }
        return ProductDetailsViewKt$ProductDetailsView$1$2.openBuySheet(mutableState);
    }
}
