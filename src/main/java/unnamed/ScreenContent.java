/*
 * A Function2 that takes a Composer and an Integer of changed flags and calls one of three
 * composable entry points, chosen by mode. Each constructor sets mode and fills the same loosely
 * typed fields, so a field holds different things in each mode: $navController is a
 * NavHostController in mode 0, a SearchRangeModel in mode 1 and a String in mode 2. invoke casts
 * each field back to the type the chosen call takes and passes the Composer and the unboxed flags
 * last.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.search.views.SetSearchRangeScreenKt;
import quabevio.melvovio.store.views.MainStoreScreenKt;
import quabevio.melvovio.store.views.StoreProductListKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ScreenContent implements Function2 {
    public final int mode;
    public final Function $categoryInfo;
    public final Function0 $clearFilter;
    public final boolean $hasFilter;
    public final Object $navController;
    public final Function $onCartButtonClick;
    public final boolean $storeOpen;
    public final int $changed;

    /**
     * Mode 0: each argument keeps the meaning of its field name and is passed on in the order
     * callMainStoreScreen takes it.
     */
    public ScreenContent(final NavHostController $navController, final boolean $storeOpen, final boolean $hasFilter, final Function1 $categoryInfo, final Function3 $onCartButtonClick, final Function0 $clearFilter, final int $changed) {
        this.mode = 0;
        this.$navController = $navController;
        this.$storeOpen = $storeOpen;
        this.$hasFilter = $hasFilter;
        this.$categoryInfo = $categoryInfo;
        this.$onCartButtonClick = $onCartButtonClick;
        this.$clearFilter = $clearFilter;
        this.$changed = $changed;
    }

    @Override
    public final Object invoke(final Object composer, final Object changed) {
        switch(mode) {
            case 0:
                return MainStoreScreenKt.callMainStoreScreen(
                    (NavHostController)this.$navController, 
                    this.$storeOpen, 
                    this.$hasFilter, 
                    (Function1)this.$categoryInfo, 
                    (Function3)this.$onCartButtonClick, 
                    this.$clearFilter, 
                    this.$changed, 
                    (Composer)composer, 
                    ((Integer)changed).intValue()
                );
            // Mode 1 passes $clearFilter before $categoryInfo and $onCartButtonClick, which in
            // this mode hold two more Function0 values.
            case 1:
                return SetSearchRangeScreenKt.updateSearchRangeFilter(
                    (SearchRangeModel)this.$navController, 
                    this.$storeOpen, 
                    this.$hasFilter, 
                    this.$clearFilter, 
                    (Function0)this.$categoryInfo, 
                    (Function0)this.$onCartButtonClick, 
                    this.$changed, 
                    (Composer)composer, 
                    ((Integer)changed).intValue()
                );
            // Mode 2 passes $storeOpen first and reads $navController as a String.
            default:
                return StoreProductListKt.callProductListTopBar(
                    this.$storeOpen, 
                    (String)this.$navController, 
                    (Function1)this.$categoryInfo, 
                    this.$hasFilter, 
                    this.$clearFilter, 
                    (Function0)this.$onCartButtonClick, 
                    this.$changed, 
                    (Composer)composer, 
                    ((Integer)changed).intValue()
                );
        }
    }

    /**
     * Mode 1 constructor: its first parameter is a SearchRangeModel, and its three Function0
     * arguments go into $clearFilter, $categoryInfo and $onCartButtonClick in that order.
     */
    public ScreenContent(final SearchRangeModel $navController, final boolean $storeOpen, final boolean $hasFilter, final Function0 $clearFilter, final Function0 $categoryInfo, final Function0 $onCartButtonClick, final int $changed) {
        this.mode = 1;
        this.$navController = $navController;
        this.$storeOpen = $storeOpen;
        this.$hasFilter = $hasFilter;
        this.$clearFilter = $clearFilter;
        this.$categoryInfo = $categoryInfo;
        this.$onCartButtonClick = $onCartButtonClick;
        this.$changed = $changed;
    }

    /**
     * Mode 2 constructor: the String parameter is kept in $navController and the Function1 in
     * $categoryInfo.
     */
    public ScreenContent(final boolean $storeOpen, final String $navController, final Function1 $categoryInfo, final boolean $hasFilter, final Function0 $clearFilter, final Function0 $onCartButtonClick, final int $changed) {
        this.mode = 2;
        this.$storeOpen = $storeOpen;
        this.$navController = $navController;
        this.$categoryInfo = $categoryInfo;
        this.$hasFilter = $hasFilter;
        this.$clearFilter = $clearFilter;
        this.$onCartButtonClick = $onCartButtonClick;
        this.$changed = $changed;
    }
}
