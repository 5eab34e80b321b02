/*
 * Binds a callback and a store product page model into a no-argument function; invoking it hands
 * both to one of six product-page helpers, picked by variant.
 */
package unnamed;

import quabevio.melvovio.store.stateModels.StoreProductPageStateModel;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ProductDetailsThunk2 implements Function0 {
    /**
     * Fixed at construction, so a given instance always calls the same helper with the same two
     * values.
     */
    public final int variant;
    public final Function1 function;
    public final StoreProductPageStateModel model;

    public ProductDetailsThunk2(Function1 fun, StoreProductPageStateModel model, int variant) {
        this.variant = variant;
        this.function = fun;
        this.model = model;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Variants 0 to 4 each pick one helper, and any other value, negative or above 4, goes to
        // sendProductPageResult. The helper's return value is passed straight back.
        switch (this.variant) {
            case 0:
                return ProductDetailsViewKt.sendProductPageEvent(this.function, this.model);
            case 1:
                return ProductDetailsViewKt.sendProductPageAction(this.function, this.model);
            case 2:
                return ProductDetailsViewKt.sendProductPageRequest(this.function, this.model);
            case 3:
                return ProductDetailsViewKt.sendProductPageUpdate(this.function, this.model);
            case 4:
                return ProductDetailsViewKt.sendProductPageSelection(this.function, this.model);
            default:
                return ProductDetailsViewKt.sendProductPageResult(this.function, this.model);
        }
    }
}
