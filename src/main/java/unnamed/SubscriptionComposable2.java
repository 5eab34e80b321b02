/*
 * Holds back a subscription message composable as a Compose content function. Kind 0 calls the
 * banner ad's updateAdMessage and any other kind calls the drawer item's updateMessage, both with
 * the same body, flag and int.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.SubscriptionItemViewKt;
import quabevio.melvovio.fragments.library.views.BannerSubscriptionAdKt;
import quabevio.melvovio.fragments.subscriptions.data.Body;

import kotlin.jvm.functions.Function2;

public final class SubscriptionComposable2 implements Function2 {
    public final int kind;
    public final Body body;
    public final boolean flag;
    public final int changed;

    /**
     * The int stored as changed comes third and the kind comes last, so the two are easy to swap.
     */
    public SubscriptionComposable2(Body body, boolean z, int i, int i2) {
        this.kind = i2;
        this.body = body;
        this.flag = z;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return BannerSubscriptionAdKt.updateAdMessage(this.body, this.flag, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return SubscriptionItemViewKt.updateMessage(this.body, this.flag, this.changed, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
