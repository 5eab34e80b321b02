/*
 * Captures the arguments of a subscription overview composable so they can be replayed as a
 * Compose restart callback. invoke casts its two arguments to a Composer and an Integer. It passes
 * them, after all stored fields in constructor order, to one of two recompose functions: kind 0
 * picks the first, and any other value picks the second.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.subscriptions.data.Subscription;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SubscriptionComposable implements Function2 {
    public final int kind;
    public final Subscription subscription;
    public final Function1 callback;
    public final Subscription otherSubscription;
    /**
     * The five long values are passed through by position only, so swapping two constructor
     * arguments silently changes what the recompose call receives, with no type error.
     */
    public final long value1;
    public final long value2;
    public final long value3;
    public final long value4;
    public final long value5;
    public final int flags;

    public SubscriptionComposable(Subscription subscription, Function1 function1, Subscription subscription2, long value1, long value2, long value3, long value4, long value5, int flags, int kind) {
        this.kind = kind;
        this.subscription = subscription;
        this.callback = function1;
        this.otherSubscription = subscription2;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.flags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Object result;
        Composer composer = (Composer) obj;
        // Unboxing happens before the switch, so a null second argument throws for either kind.
        int intValue = ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                result = SubscriptionOverviewScreenKt.recomposeOverviewLambda1(this.subscription, this.callback, this.otherSubscription, this.value1, this.value2, this.value3, this.value4, this.value5, this.flags, composer, intValue);
                break;
            default:
                result = SubscriptionOverviewScreenKt.recomposeOverviewLambda2(this.subscription, this.callback, this.otherSubscription, this.value1, this.value2, this.value3, this.value4, this.value5, this.flags, composer, intValue);
                break;
        }
        return result;
    }
}
