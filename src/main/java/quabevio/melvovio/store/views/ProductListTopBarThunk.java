/*
 * Holds a tab state, the tab this wrapper stands for and a tab-selection callback, and on invoke
 * passes all three to one of two top-bar handlers. Kind 0 goes to the account view's onTabClick,
 * and any other kind goes to the product list's onTabSelected.
 */
package quabevio.melvovio.store.views;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ProductListTopBarThunk
implements Function0 {
    public final int kind;
    public final MutableState state;
    public final StoreProductListTabsEnum tab;
    public final Function1 onTabSelected;

    public ProductListTopBarThunk(MutableState mutableState, StoreProductListTabsEnum storeProductListTabsEnum, Function1 function1, int n) {
        this.kind = n;
        this.state = mutableState;
        this.tab = storeProductListTabsEnum;
        this.onTabSelected = function1;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            default: {
                return StoreProductListKt$ProductListTopBar$1$4.onTabSelected(this.state, this.tab, this.onTabSelected);
            }
            case 0: 
        }
        return StoreAccountViewKt$ProductListTopBar$1$4.onTabClick(this.state, this.tab, this.onTabSelected);
    }
}
