/*
 * Adapts one of four ProductDetailsViewKt functions to a Function1 over a List. The constructor
 * fixes the content Function3, the page state model and a dispatch index. invoke passes those two
 * values and the list argument to the function the index selects: 0, 1 and 2 each pick their own
 * function, and every other value falls to invokeTabletFunction.
 */
package unnamed;

import quabevio.melvovio.store.stateModels.StoreProductPageStateModel;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ProductDetailsListFunction implements Function1 {
    public final int dispatchIndex;
    public final StoreProductPageStateModel pageStateModel;
    public final Function3 contentFunction;

    /**
     * Constructor parameters come in the order function, model, index, unlike the field
     * declarations.
     */
    public ProductDetailsListFunction(
        Function3 contentFunction,
        StoreProductPageStateModel pageStateModel,
        int dispatchIndex
    ) {
        this.dispatchIndex = dispatchIndex;
        this.contentFunction = contentFunction;
        this.pageStateModel = pageStateModel;
    }

    @Override
    public Object invoke(Object input) {
        Object result;

        // The input is cast to a raw List, so only the container type is checked, and a null input
        // reaches the target unchanged.
        switch (this.dispatchIndex) {
            case 0:
                result = ProductDetailsViewKt.phoneLayoutSelection(
                    this.contentFunction,
                    this.pageStateModel,
                    (List) input
                );
                break;
            case 1:
                result = ProductDetailsViewKt.invokePhoneLayoutCallback(
                    this.contentFunction,
                    this.pageStateModel,
                    (List) input
                );
                break;
            case 2:
                result = ProductDetailsViewKt.tabletLayoutListChanged(
                    this.contentFunction,
                    this.pageStateModel,
                    (List) input
                );
                break;
            default:
                result = ProductDetailsViewKt.invokeTabletFunction(
                    this.contentFunction,
                    this.pageStateModel,
                    (List) input
                );
                break;
        }

        return result;
    }
}
