/*
 * Captures the values for a product card click and replays them on invoke. The two constructors
 * fix the kind themselves instead of taking it: the row form sets kind 0 and keeps a StoreRow in
 * holder, and the action form sets kind 1 and keeps a Function0 in holder.
 */
package quabevio.melvovio.store.views;

import quabevio.melvovio.store.data.ProductListItem;
import quabevio.melvovio.store.data.StoreRow;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

public final class ProductListCardThunk
implements Function0 {
    public final Object holder;
    public final int index;
    public final ProductListItem item;
    public final Function4 action;
    /**
     * Only 0 or 1 is ever stored. Invoke's default branch therefore handles kind 1 and casts
     * holder back to Function0, while kind 0 casts it to StoreRow.
     */
    public final int kind;

    /**
     * The trailing int here is the item index, not a kind.
     */
    public ProductListCardThunk(Function0 function0, Function4 function4, ProductListItem productListItem, int n) {
        this.kind = 1;
        this.holder = function0;
        this.action = function4;
        this.item = productListItem;
        this.index = n;
    }

    public ProductListCardThunk(Function4 function4, StoreRow storeRow, int n, ProductListItem productListItem) {
        this.kind = 0;
        this.action = function4;
        this.holder = storeRow;
        this.index = n;
        this.item = productListItem;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return StoreHomeViewKt$ProductListCard$2.runThenNavigateToDetails((Function0)this.holder, this.action, this.item, this.index);
            }
            case 0: 
        }
        return StoreHomeViewKt$ProductListCard$2.logRowItemClick(this.action, (StoreRow)this.holder, this.index, this.item);
    }
}
