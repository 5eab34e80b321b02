/*
 * Captures every argument of a store home row composable so it can run later as a Compose content
 * function of a Composer and an int. All four branches forward the same fifteen stored values in
 * the same order. They differ only in the StoreHomeViewKt function called: section, carousel or
 * grid for kinds 0 to 2, and list for any other kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.store.data.StoreRow;
import quabevio.melvovio.store.views.StoreHomeViewKt;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class StoreHomeComposable implements Function2 {
    public final int kind;
    public final StoreRow row;
    public final Function4 itemContent;
    public final Function4 headerContent;
    public final int rowIndex;
    /**
     * The two maps and the set are kept by reference and handed to whichever row function the kind
     * selects.
     */
    public final Map productMap;
    public final Set selectedIds;
    public final String sectionTitle;
    public final Map priceMap;
    public final Function1 onItemClick;
    public final Function1 onItemLongClick;
    public final Function1 onSeeAllClick;
    public final Function1 onActionClick;
    public final Function4 footerContent;
    /**
     * Both ints are passed on unchanged as the two int arguments that come before the Composer in
     * each call.
     */
    public final int changed;
    public final int changedExtra;

    /**
     * Kind is the last of the three trailing ints, after the values stored as changed and
     * changedExtra. Swapping them would send the wrong branch the wrong pair of ints.
     */
    public StoreHomeComposable(StoreRow storeRow, Function4 function4, Function4 function42, int i, Map map, Set set, String str, Map map2, Function1 function1, Function1 function12, Function1 function13, Function1 function14, Function4 function43, int i2, int i3, int i4) {
        this.kind = i4;
        this.row = storeRow;
        this.itemContent = function4;
        this.headerContent = function42;
        this.rowIndex = i;
        this.productMap = map;
        this.selectedIds = set;
        this.sectionTitle = str;
        this.priceMap = map2;
        this.onItemClick = function1;
        this.onItemLongClick = function12;
        this.onSeeAllClick = function13;
        this.onActionClick = function14;
        this.footerContent = function43;
        this.changed = i2;
        this.changedExtra = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // obj must be the Composer and obj2 a non-null Integer, or the cast or the unboxing throws
        // before any row function runs.
        switch (this.kind) {
            case 0:
                return StoreHomeViewKt.storeRowSection(this.row, this.itemContent, this.headerContent, this.rowIndex, this.productMap, this.selectedIds, this.sectionTitle, this.priceMap, this.onItemClick, this.onItemLongClick, this.onSeeAllClick, this.onActionClick, this.footerContent, this.changed, this.changedExtra, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return StoreHomeViewKt.storeRowCarousel(this.row, this.itemContent, this.headerContent, this.rowIndex, this.productMap, this.selectedIds, this.sectionTitle, this.priceMap, this.onItemClick, this.onItemLongClick, this.onSeeAllClick, this.onActionClick, this.footerContent, this.changed, this.changedExtra, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                return StoreHomeViewKt.storeRowGrid(this.row, this.itemContent, this.headerContent, this.rowIndex, this.productMap, this.selectedIds, this.sectionTitle, this.priceMap, this.onItemClick, this.onItemLongClick, this.onSeeAllClick, this.onActionClick, this.footerContent, this.changed, this.changedExtra, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return StoreHomeViewKt.storeRowList(this.row, this.itemContent, this.headerContent, this.rowIndex, this.productMap, this.selectedIds, this.sectionTitle, this.priceMap, this.onItemClick, this.onItemLongClick, this.onSeeAllClick, this.onActionClick, this.footerContent, this.changed, this.changedExtra, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
