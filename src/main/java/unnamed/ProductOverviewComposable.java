/*
 * Captures an int, a flag and a click action so that one of three button composables can be
 * recomposed through a Kotlin two-argument function of a Composer and an int. Type 0 renders the
 * annotation overview action button, 1 the wish-list button, and any other value the subscription
 * volume scope update.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverviewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumePickerScreenKt;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ProductOverviewComposable implements Function2 {
    public final int type;
    public final Function0 onClick;
    public final boolean enabled;
    public final int value;

    /**
     * This constructor takes the flag first and the type last, while the three-argument
     * constructor takes the int first and always sets the type to 0.
     */
    public ProductOverviewComposable(boolean z, Function0 function0, int i, int i2) {
        this.type = i2;
        this.enabled = z;
        this.onClick = function0;
        this.value = i;
    }

    public ProductOverviewComposable(int i, boolean z, Function0 function0) {
        this.type = 0;
        this.onClick = function0;
        this.enabled = z;
        this.value = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.type;
        Function0 function0 = this.onClick;
        boolean z = this.enabled;
        int i2 = this.value;
        Composer composer = (Composer) obj;
        // Unboxing runs before the switch, so a null second argument fails for every type.
        int iIntValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return AnnotationOverviewKt.overviewActionButton(i2, z, function0, composer, iIntValue);
            case 1:
                return ProductDetailsViewKt.wishListButton(i2, z, function0, composer, iIntValue);
            default:
                return SubscriptionVolumePickerScreenKt.updateSearchScope(i2, z, function0, composer, iIntValue);
        }
    }
}
