/*
 * Two-argument Compose callback that takes a Composer and an Integer. It renders a volume product
 * from its stored item, callback, flag and index, picking the plain or the update renderer by
 * kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeSimpleBrowseScreenKt;
import quabevio.melvovio.store.data.ProductListItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SubscriptionVolumeBrowseLambda implements Function2 {
    public final int kind;
    public final ProductListItem item;
    public final Function0 function;
    public final boolean flag;
    public final int index;

    /**
     * The last int picks the renderer and the one before it becomes index, so swapping them
     * changes both behaviour and position.
     */
    public SubscriptionVolumeBrowseLambda(ProductListItem productListItem, Function0 function0, boolean flag, int n, int n2) {
        this.kind = n2;
        this.item = productListItem;
        this.function = function0;
        this.flag = flag;
        this.index = n;
    }

    @Override
    public final Object invoke(Object object, Object other) {
        int n = this.kind;
        // Kind 0 falls out of the switch to renderVolumeProduct. Any other value calls
        // renderVolumeProductUpdate. Both receive the same arguments in the same order.
        switch (n) {
            default: {
                Composer composer = (Composer)object;
                int n2 = (Integer)other;
                return SubscriptionVolumeSimpleBrowseScreenKt.renderVolumeProductUpdate(this.item, this.function, this.flag, this.index, composer, n2);
            }
            case 0: 
        }
        Composer composer = (Composer)object;
        int n2 = (Integer)other;
        return SubscriptionVolumeSimpleBrowseScreenKt.renderVolumeProduct(this.item, this.function, this.flag, this.index, composer, n2);
    }
}
