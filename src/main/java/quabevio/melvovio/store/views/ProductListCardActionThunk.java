/*
 * Bundles a no-argument action, a one-argument click callback and a product list item into a
 * no-argument function. On invoke, kind selects one of four StoreHomeViewKt$ProductListCard$2
 * helpers, and each helper receives the three captured values in the same order.
 */
package quabevio.melvovio.store.views;

import quabevio.melvovio.store.data.ProductListItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ProductListCardActionThunk
implements Function0 {
    public final int kind;
    public final Function0 action;
    public final Function1 onClick;
    public final ProductListItem item;

    public ProductListCardActionThunk(Function0 function0, Function1 function1, ProductListItem productListItem, int n) {
        this.kind = n;
        this.action = function0;
        this.onClick = function1;
        this.item = productListItem;
    }

    @Override
    public final Object invoke() {
        // Kind 0 exits the switch and runs runThenSelectProduct, 1 runs runThenPassProductId, and
        // 2 runs runThenOpenProduct. Any other value, such as 3, reaches default and runs
        // runThenForwardProductId.
        switch (this.kind) {
            default: {
                return StoreHomeViewKt$ProductListCard$2.runThenForwardProductId(this.action, this.onClick, this.item);
            }
            case 2: {
                return StoreHomeViewKt$ProductListCard$2.runThenOpenProduct(this.action, this.onClick, this.item);
            }
            case 1: {
                return StoreHomeViewKt$ProductListCard$2.runThenPassProductId(this.action, this.onClick, this.item);
            }
            case 0: 
        }
        return StoreHomeViewKt$ProductListCard$2.runThenSelectProduct(this.action, this.onClick, this.item);
    }
}
