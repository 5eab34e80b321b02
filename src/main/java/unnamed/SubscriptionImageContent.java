/*
 * Function2 that restarts one of two feed-image composables on the subscription overview screen.
 * It passes the captured Image, badge flag and index, plus the Composer and changed value given to
 * invoke. Kind 0 selects invokeFeedImage, and any other kind selects FeedImageSection.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.subscriptions.data.Image;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;

import kotlin.jvm.functions.Function2;

public final class SubscriptionImageContent implements Function2 {
    public final int kind;
    public final Image image;
    public final boolean showBadge;
    public final int index;

    public SubscriptionImageContent(Image image, boolean showBadge, int index, int kind) {
        this.kind = kind;
        this.image = image;
        this.showBadge = showBadge;
        this.index = index;
    }

    @Override
    public final Object invoke(Object value$iv, Object p1) {
        int compositionIdentity$iv = this.kind;
        Composer composer$iv = (Composer) value$iv;
        // The second invoke argument must be a boxed Integer; it is unboxed here before dispatch.
        int changed$iv = ((Integer) p1).intValue();
        switch (compositionIdentity$iv) {
            case 0:
                return SubscriptionOverviewScreenKt.invokeFeedImage(this.image, this.showBadge, this.index, composer$iv, changed$iv);
            default:
                return SubscriptionOverviewScreenKt.FeedImageSection(this.image, this.showBadge, this.index, composer$iv, changed$iv);
        }
    }
}
