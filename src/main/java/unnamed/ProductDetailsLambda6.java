/*
 * Stores a product detail, its page type, an action callback and a flag word. On invoke(composer,
 * changed) it passes all four, followed by the Composer and the int, to one of three
 * product-details sections. Kind 0 renders the publisher section, kind 1 the author section, and
 * any other kind author2. Every branch uses the same argument list, so only the target function
 * differs.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.store.data.ProductDetail2;
import quabevio.melvovio.store.data.ProductPageTypeEnum;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ProductDetailsLambda6 implements Function2 {
    public final int kind;
    public final ProductDetail2 detail;
    public final ProductPageTypeEnum pageType;
    public final Function1 onAction;
    /**
     * Passed on unchanged ahead of the Composer; the caller's changed int comes after it.
     */
    public final int flags;

    public ProductDetailsLambda6(ProductDetail2 detail, ProductPageTypeEnum pageType, Function1 onAction, int flags, int kind) {
        this.kind = kind;
        this.detail = detail;
        this.pageType = pageType;
        this.onAction = onAction;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Any kind other than 0 or 1, such as 2 or -1, reaches author2.
        switch (this.kind) {
            case 0:
                Composer composer2 = (Composer) composer;
                int i = (Integer) changed;
                return ProductDetailsViewKt.publisherSection(this.detail, this.pageType, this.onAction, this.flags, composer2, i);
            case 1:
                Composer composer3 = (Composer) composer;
                int i2 = (Integer) changed;
                return ProductDetailsViewKt.author(this.detail, this.pageType, this.onAction, this.flags, composer3, i2);
            default:
                Composer composer4 = (Composer) composer;
                int i3 = (Integer) changed;
                return ProductDetailsViewKt.author2(this.detail, this.pageType, this.onAction, this.flags, composer4, i3);
        }
    }
}
