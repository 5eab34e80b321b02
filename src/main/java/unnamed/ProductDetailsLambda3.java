/*
 * Two-argument callback that holds a buy action and a store product page state model. Its invoke
 * unboxes a Long and casts a ProductFormEnum, then forwards all four values to one of four
 * ProductDetailsViewKt functions chosen by kind.
 */
package unnamed;

import quabevio.melvovio.store.data.ProductFormEnum;
import quabevio.melvovio.store.stateModels.StoreProductPageStateModel;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class ProductDetailsLambda3 implements Function2 {
    public final int kind;
    public final Function4 onBuy;
    public final StoreProductPageStateModel stateModel;

    public ProductDetailsLambda3(Function4 function4, StoreProductPageStateModel storeProductPageStateModel, int i) {
        this.kind = i;
        this.onBuy = function4;
        this.stateModel = storeProductPageStateModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        // Both casts run before the switch, so every kind needs a non-null Long as the first
        // argument and a ProductFormEnum as the second.
        long longValue = ((Long) obj).longValue();
        ProductFormEnum productFormEnum = (ProductFormEnum) obj2;
        switch (i) {
            case 0:
                return ProductDetailsViewKt.C0(this.onBuy, this.stateModel, longValue, productFormEnum);
            case 1:
                return ProductDetailsViewKt.n0(this.onBuy, this.stateModel, longValue, productFormEnum);
            case 2:
                return ProductDetailsViewKt.i(this.onBuy, this.stateModel, longValue, productFormEnum);
            // Kind 3 and every value outside 0 to 2 land here.
            default:
                return ProductDetailsViewKt.x(this.onBuy, this.stateModel, longValue, productFormEnum);
        }
    }
}
