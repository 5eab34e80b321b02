/*
 * Holds the arguments of a product call-to-action composable so the Compose runtime can call it
 * again with a fresh composer and flag. Kind 0 shows the modal purchase option and any other value
 * draws the buy button. Both receive the same detail, four strings, two flags, action and stored
 * changed value in identical order, followed by the runtime's composer and flag.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.store.data.CtaDetail;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Recomposes one of two product CTA composables; kind selects which one
public final class ProductCtaInvoker implements Function2 {
    public final CtaDetail ctaDetail;
    /**
     * Captured at creation; the runtime's own int arrives separately as the second invoke
     * argument.
     */
    public final int changed;
    public final Function0 action;
    public final boolean flag1;
    public final boolean flag2;
    public final String text1;
    public final String text2;
    public final String text3;
    public final String text4;
    public final int kind;

    public ProductCtaInvoker(CtaDetail ctaDetail, String str, String str2, String str3, String str4, boolean z, boolean z2, Function0 function0, int i, int i2) {
        this.kind = i2;
        this.ctaDetail = ctaDetail;
        this.text1 = str;
        this.text2 = str2;
        this.text3 = str3;
        this.text4 = str4;
        this.flag1 = z;
        this.flag2 = z2;
        this.action = function0;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is unboxed in both branches, so it must be a non-null Integer.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                return ProductDetailsViewKt.showModalCtaPurchaseOption(this.ctaDetail, this.text1, this.text2, this.text3, this.text4, this.flag1, this.flag2, this.action, this.changed, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                return ProductDetailsViewKt.ctaBuyButton(this.ctaDetail, this.text1, this.text2, this.text3, this.text4, this.flag1, this.flag2, this.action, this.changed, composer2, intValue2);
        }
    }
}
