/*
 * Holds a RowScope, a product image, a long amount, an action callback and flags, so that a
 * composable from SubscriptionOverviewScreenKt can run later when Compose calls this function with
 * a Composer and a changed-flags integer.
 */
package unnamed;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.subscriptions.data.ProductImage;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SubscriptionOverviewComposable implements Function2 {
    /**
     * 0 calls productImageTile; any other value calls productImageBadge, with the same captured
     * arguments in the same order.
     */
    public final int selector;
    public final RowScope scope;
    public final ProductImage image;
    public final long amount;
    public final Function0 onAction;
    public final int flags;

    public SubscriptionOverviewComposable(RowScope scope, ProductImage image, long amount, Function0 onAction, int flags, int selector) {
        this.selector = selector;
        this.scope = scope;
        this.image = image;
        this.amount = amount;
        this.onAction = onAction;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedValue) {
        switch (selector) {
            case 0: {
                Composer composer = (Composer) composerValue;
                // A null or non-Integer second argument throws when it is cast and unboxed.
                int changed = (Integer) changedValue;
                return SubscriptionOverviewScreenKt.productImageTile(scope, image, amount, onAction, flags, composer, changed);
            }
            default: {
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                return SubscriptionOverviewScreenKt.productImageBadge(scope, image, amount, onAction, flags, composer, changed);
            }
        }
    }
}
