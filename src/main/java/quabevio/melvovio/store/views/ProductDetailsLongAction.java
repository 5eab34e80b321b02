/*
 * Turns a three-argument callback plus a product page model into a one-argument function that
 * takes a Long. It forwards all three values to the phone purchase handler for kind 0, or to the
 * tablet purchase handler for any other kind.
 */
package quabevio.melvovio.store.views;

import quabevio.melvovio.store.stateModels.StoreProductPageStateModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ProductDetailsLongAction
implements Function1 {
    public final int kind;
    public final Function3 function;
    public final StoreProductPageStateModel model;

    public ProductDetailsLongAction(Function3 function3, StoreProductPageStateModel storeProductPageStateModel, int n) {
        this.kind = n;
        this.function = function3;
        this.model = storeProductPageStateModel;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.kind;
        // Unboxing happens before the switch, so whatever the kind, a null argument throws
        // NullPointerException and a non-Long throws ClassCastException.
        long l = ((Long)object).longValue();
        switch (n) {
            default: {
                return ProductDetailsViewKt$ProductDetailsView$2.forwardTabletProductPurchase(this.function, this.model, l);
            }
            case 0: 
        }
        return ProductDetailsViewKt$ProductDetailsView$2.forwardPhoneProductPurchase(this.function, this.model, l);
    }
}
