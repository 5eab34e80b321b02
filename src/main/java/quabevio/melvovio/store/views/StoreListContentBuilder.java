/*
 * Holds everything one lazy list body needs (a screen state model, two maps, a key set, a title,
 * an item-click callback and a content function) and applies them to the LazyListScope given to
 * invoke. Kind picks the screen: 0 the product list, 1 the search view, and any other the
 * what's-included screen. Kind also decides how state and content are cast.
 */
package quabevio.melvovio.store.views;

import androidx.compose.foundation.lazy.LazyListScope;

import quabevio.melvovio.store.stateModels.StoreProductListStateModel;
import quabevio.melvovio.store.stateModels.StoreSearchStateModel;
import quabevio.melvovio.store.stateModels.WhatsIncludedScreenStateModel;

import java.util.Map;
import java.util.Set;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StoreListContentBuilder
implements Function1 {
    public final int kind;
    /**
     * Must match kind: StoreProductListStateModel for 0, StoreSearchStateModel for 1, and
     * WhatsIncludedScreenStateModel otherwise.
     */
    public final Object state;
    public final Map sectionMap;
    public final Map itemMap;
    public final Set keys;
    public final String title;
    public final Function1 onItemClick;
    /**
     * Typed as the common Function supertype because kinds 0 and 1 cast it to Function1 while
     * other kinds cast it to Function2. A content function of the wrong arity throws
     * ClassCastException on invoke.
     */
    public final Function content;

    public StoreListContentBuilder(Object state, Map sectionMap, Map itemMap, Set keys, String title, Function1 onItemClick, Function content, int n) {
        this.kind = n;
        this.state = state;
        this.sectionMap = sectionMap;
        this.itemMap = itemMap;
        this.keys = keys;
        this.title = title;
        this.onItemClick = onItemClick;
        this.content = content;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.kind;
        Function content = this.content;
        switch (n) {
            default: {
                return WhatsIncludedScreenKt$WhatsIncludedScreen$2.addVolumeItems((WhatsIncludedScreenStateModel)this.state, this.sectionMap, this.itemMap, this.keys, this.title, this.onItemClick, (Function2)content, (LazyListScope)object);
            }
            case 1: {
                return StoreSearchViewKt$StoreSearchView$2.buildProductList((StoreSearchStateModel)this.state, this.sectionMap, this.itemMap, this.keys, this.title, this.onItemClick, (Function1)content, (LazyListScope)object);
            }
            case 0: 
        }
        return StoreProductListKt$StoreProductList$3.populateProductList((StoreProductListStateModel)this.state, this.sectionMap, this.itemMap, this.keys, this.title, this.onItemClick, (Function1)content, (LazyListScope)object);
    }
}
