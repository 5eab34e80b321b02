/*
 * Captures the arguments for one of two composable renderers and replays them when Compose invokes
 * it with a Composer and an int. The constructor taking a Boolean and a Modifier sets variant 1,
 * which leads to renderProductDetails. The one taking a Function2 and PaddingValues sets variant
 * 0, which leads to renderInformationDisplay. The Object-typed fields extra and padding hold
 * whichever of these the constructor received, and invoke casts them back to match the variant.
 */
package unnamed;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.fragments.library.views.common.CommonLibraryInformationDisplayKt;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ProductComposableFunction implements Function2 {
    public final int variant;
    public final String name;
    public final long productId;
    public final Function0 onClick;
    public final String subtitle;
    public final String description;
    /**
     * changed holds the last int constructor argument and flags the one before it. Both go
     * unchanged to the renderer, flags then changed, just ahead of the Composer.
     */
    public final int changed;
    public final Object extra;
    public final boolean enabled;
    public final Object padding;
    public final int flags;

    /**
     * Sets variant 1. The Boolean is only cast in invoke, never unboxed, so null reaches
     * renderProductDetails as is.
     */
    public ProductComposableFunction(String string, long l, Function0 function0, String string2, String string3, Boolean bl, boolean bl2, Modifier modifier, int n, int n2) {
        this.variant = 1;
        this.name = string;
        this.productId = l;
        this.onClick = function0;
        this.subtitle = string2;
        this.description = string3;
        this.extra = bl;
        this.enabled = bl2;
        this.padding = modifier;
        this.flags = n;
        this.changed = n2;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // The constructors only set 0 or 1. Case 0 falls through to the information display below,
        // and anything else takes the product-details branch.
        switch (this.variant) {
            default: {
                Boolean bl = (Boolean)this.extra;
                Modifier modifier = (Modifier)this.padding;
                Composer composer = (Composer)object;
                int n = (Integer)object2;
                return ProductDetailsViewKt.renderProductDetails(this.name, this.productId, this.onClick, this.subtitle, this.description, bl, this.enabled, modifier, this.flags, this.changed, composer, n);
            }
            case 0: 
        }
        Function2 function2 = (Function2)this.extra;
        PaddingValues paddingValues = (PaddingValues)this.padding;
        Composer composer = (Composer)object;
        int n = (Integer)object2;
        // Arguments go in a different order from renderProductDetails: name, subtitle, the
        // Function2 and description come first, then productId and onClick.
        return CommonLibraryInformationDisplayKt.renderInformationDisplay(this.name, this.subtitle, function2, this.description, this.productId, this.onClick, this.enabled, paddingValues, this.flags, this.changed, composer, n);
    }

    /**
     * Sets variant 0. The parameter order matches renderInformationDisplay's argument order rather
     * than the field order.
     */
    public ProductComposableFunction(String string, String string2, Function2 function2, String string3, long l, Function0 function0, boolean bl, PaddingValues paddingValues, int n, int n2) {
        this.variant = 0;
        this.name = string;
        this.subtitle = string2;
        this.extra = function2;
        this.description = string3;
        this.productId = l;
        this.onClick = function0;
        this.enabled = bl;
        this.padding = paddingValues;
        this.flags = n;
        this.changed = n2;
    }
}
