/*
 * Wraps one StoreProductPageStateModel in a Function0 so a product page can take a no-argument
 * callback that runs one of six ProductDetailsViewKt functions on it.
 */
package unnamed;

import quabevio.melvovio.store.stateModels.StoreProductPageStateModel;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function0;

public final class ProductDetailsGetter implements Function0 {

    /**
     * 0 to 2 pick the phone-layout functions and 3 and 4 the tablet ones; any other value runs
     * tabletLayoutModelAction2.
     */
    public final int caseId;
    public final StoreProductPageStateModel storeProductPageStateModel;

    public ProductDetailsGetter(StoreProductPageStateModel storeProductPageStateModel, int i) {
        this.caseId = i;
        this.storeProductPageStateModel = storeProductPageStateModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The model is captured at construction, so every invoke acts on that same instance and
        // returns whatever the chosen function returns.
        switch (this.caseId) {
            case 0:
                return ProductDetailsViewKt.phoneLayoutStateAction(this.storeProductPageStateModel);
            case 1:
                return ProductDetailsViewKt.phoneLayout(this.storeProductPageStateModel);
            case 2:
                return ProductDetailsViewKt.phoneLayoutModelReset(this.storeProductPageStateModel);
            case 3:
                return ProductDetailsViewKt.tabletModelUpdate(this.storeProductPageStateModel);
            case 4:
                return ProductDetailsViewKt.tabletLayoutModelAction(this.storeProductPageStateModel);
            default:
                return ProductDetailsViewKt.tabletLayoutModelAction2(this.storeProductPageStateModel);
        }
    }
}
