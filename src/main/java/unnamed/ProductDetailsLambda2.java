/*
 * Function0 that runs one of two related-product actions for a stored product detail, passing
 * along the stored two- and one-argument callbacks and returning the action's result.
 */
package unnamed;

import quabevio.melvovio.store.data.ProductDetail2;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ProductDetailsLambda2 implements Function0 {
    /**
     * Variant 0 selects the text-product action; any other value selects the audiobook action.
     */
    public final int variant;
    public final ProductDetail2 detail;
    public final Function2 action;
    public final Function1 callback;

    /**
     * The int comes last in the constructor but is stored as variant.
     */
    public ProductDetailsLambda2(ProductDetail2 productDetail2, Function2 function2, Function1 function1, int i) {
        this.variant = i;
        this.detail = productDetail2;
        this.action = function2;
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return ProductDetailsViewKt.relatedTextProductAction(this.detail, this.action, this.callback);

            default:
                return ProductDetailsViewKt.relatedAudioBookAction(this.detail, this.action, this.callback);
        }
    }
}
