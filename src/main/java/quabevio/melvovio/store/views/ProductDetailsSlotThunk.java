/*
 * Captures a three-argument callback and a product page model as a no-argument function. Kind 0
 * returns purchaseProduct applied to both, and any other kind returns invokeOnPurchase applied to
 * both.
 */
package quabevio.melvovio.store.views;

import quabevio.melvovio.store.stateModels.StoreProductPageStateModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class ProductDetailsSlotThunk
implements Function0 {
    public final int kind;
    public final Function3 function;
    public final StoreProductPageStateModel model;

    public ProductDetailsSlotThunk(Function3 function3, StoreProductPageStateModel storeProductPageStateModel, int n) {
        this.kind = n;
        this.function = function3;
        this.model = storeProductPageStateModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return ProductDetailsViewKt$ProductDetailsView$2$1$5.invokeOnPurchase(this.function, this.model);
            }
            case 0: 
        }
        return ProductDetailsViewKt$ProductDetailsView$1$2.purchaseProduct(this.function, this.model);
    }
}
