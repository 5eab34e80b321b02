/*
 * Lets a product detail composable be called as a (Composer, Integer) function. The stored detail,
 * page type, two flags and changed value go to relatedSubscriptionSection for variant 0 and to
 * relatedSubscription for any other variant, followed by the Composer and the unboxed integer.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.store.data.ProductDetail2;
import quabevio.melvovio.store.data.ProductPageTypeEnum;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function2;

public final class ProductDetailsLambda5 implements Function2 {
    public final int variant;
    public final ProductDetail2 productDetail;
    public final ProductPageTypeEnum productPageType;
    public final boolean showPrice;
    public final boolean showBadge;
    public final int changed;

    /**
     * The parameter order is detail, page type, the two flags, changed, then variant. Nothing
     * checks the two ints, so swapping them goes unnoticed until the wrong target runs.
     */
    public ProductDetailsLambda5(ProductDetail2 productDetail, ProductPageTypeEnum productPageTypeEnum,
                                 boolean z, boolean z2, int i, int i2) {
        this.variant = i2;
        this.productDetail = productDetail;
        this.productPageType = productPageTypeEnum;
        this.showPrice = z;
        this.showBadge = z2;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                return ProductDetailsViewKt.relatedSubscriptionSection(this.productDetail, this.productPageType, this.showPrice,
                        this.showBadge, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return ProductDetailsViewKt.relatedSubscription(this.productDetail, this.productPageType, this.showPrice,
                        this.showBadge, this.changed, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
