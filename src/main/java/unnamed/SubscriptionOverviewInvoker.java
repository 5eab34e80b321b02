/*
 * Captures a subscription Body with its expanded flag, limit and position as a Function2. invoke
 * passes them, followed by the Composer and Integer it receives, to BodySection for kind 0 or to
 * bodyAction for any other kind.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.subscriptions.data.Body;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;

import kotlin.jvm.functions.Function2;

public final class SubscriptionOverviewInvoker implements Function2 {
    public final Body body;
    public final boolean expanded;
    public final int limit;
    public final int position;
    /**
     * All captured values are final, so every invocation sees the values given at construction.
     */
    public final int kind;

    public SubscriptionOverviewInvoker(Body body, boolean expanded, int limit, int position, int kind) {
        this.kind = kind;
        this.body = body;
        this.expanded = expanded;
        this.limit = limit;
        this.position = position;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object p0, java.lang.Object p1) {
        switch (this.kind) {
            case 0:
                p0 = SubscriptionOverviewScreenKt.BodySection(this.body, this.expanded, this.limit, this.position, (Composer)p0, (Integer)p1);
                break;
            default:
                p0 = SubscriptionOverviewScreenKt.bodyAction(this.body, this.expanded, this.limit, this.position, (Composer)p0, (Integer)p1);
                break;
        }
        return p0;
    }
}
