/*
 * Stores a store category, its click callback and a flag word. On invoke it passes them, with the
 * Composer and the changed int, to categoryItemRestart for kind 0 or categoryItemUpdate for any
 * other kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.store.data.StoreCategory;
import quabevio.melvovio.store.views.StoreCategoriesViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StoreCategoryLambda implements Function2 {
    public final int kind;
    public final StoreCategory category;
    public final Function0 onClick;
    public final int flags;

    public StoreCategoryLambda(StoreCategory category, Function0 onClick, int flags, int kind) {
        this.kind = kind;
        this.category = category;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object offset, Object composer) {
        int i = this.kind;
        // The first argument is cast to Composer and the second to Integer before the switch, so
        // arguments of the wrong type fail whatever the kind.
        Composer composer2 = (Composer) offset;
        int i2 = (Integer) composer;
        switch (i) {
            case 0:
                return StoreCategoriesViewKt.categoryItemRestart(this.category, this.onClick, this.flags, composer2, i2);
            default:
                return StoreCategoriesViewKt.categoryItemUpdate(this.category, this.onClick, this.flags, composer2, i2);
        }
    }
}
