/*
 * Binds a one-argument callback and a product page state model into a no-argument function. Kind 0
 * passes both to redirectToWebstore, and any other kind passes both to invokeOnProductId, so one
 * class serves two product details handlers.
 */
package quabevio.melvovio.store.views;

import quabevio.melvovio.store.stateModels.StoreProductPageStateModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ProductDetailsCallbackThunk
implements Function0 {
    public final int kind;
    public final Function1 function;
    public final StoreProductPageStateModel model;

    public ProductDetailsCallbackThunk(Function1 function1, StoreProductPageStateModel storeProductPageStateModel, int n) {
        this.kind = n;
        this.function = function1;
        this.model = storeProductPageStateModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return ProductDetailsViewKt$ProductDetailsView$2$1$5.invokeOnProductId(this.function, this.model);
            }
            case 0: 
        }
        return ProductDetailsViewKt$ProductDetailsView$1$2.redirectToWebstore(this.function, this.model);
    }
}
