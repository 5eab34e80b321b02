/*
 * Two-argument Compose callback that captures a long key, a Function0 action and an int. invoke
 * casts its arguments to a Composer and an Integer, then passes all five values, captured ones
 * first, to OffloadResourcesScreenKt.c for kind 0, ResourceGuideSubscriptionAdKt.d for kind 1, and
 * SubscriptionVolumesScreenKt.f for anything else.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.ResourceGuideSubscriptionAdKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.offloadResourcesScreen.OffloadResourcesScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumesScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SubscriptionComposable3 implements Function2 {
    public final int kind;
    public final long key;
    public final Function0 action;
    public final int changed;

    /**
     * The third argument is stored as changed and the fourth as kind. Both are ints, so swapping
     * them still compiles but picks the wrong branch and forwards the wrong value.
     */
    public SubscriptionComposable3(long j, Function0 function0, int i, int i2) {
        this.kind = i2;
        this.key = j;
        this.action = function0;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return OffloadResourcesScreenKt.c(this.key, this.action, this.changed, composer, intValue);
            }
            case 1: {
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return ResourceGuideSubscriptionAdKt.d(this.key, this.action, this.changed, composer, intValue);
            }
            // Kind 2 and any value other than 0 or 1 end up here.
            default: {
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return SubscriptionVolumesScreenKt.f(this.key, this.action, this.changed, composer, intValue);
            }
        }
    }
}
