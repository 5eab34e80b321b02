/*
 * A composable lambda that holds a ProductDetail2 and an int of changed bits, and when invoked
 * with a Composer and an int of changed flags passes all four to one function of
 * ProductDetailsViewKt chosen by kind. Kinds 0 to 7 map to m0, d0, k0, H, p0, z, a0 and e; any
 * other kind goes to G.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.store.data.ProductDetail2;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function2;

public final class ProductDetailContentLambda implements Function2 {
    public final int kind;
    public final ProductDetail2 detail;
    public final int changedBits;

    /**
     * kind is stored as given and is never checked, so values outside 0 to 7 fall through to the
     * last branch.
     */
    public ProductDetailContentLambda(ProductDetail2 detail,
                                      int changedBits, int kind) {
        this.kind = kind;
        this.detail = detail;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                // Every branch passes detail, changedBits, composer and flags in this same order,
                // so adding a view means adding one case with this shape.
                return ProductDetailsViewKt.m0(
                    this.detail,
                    this.changedBits,
                    (Composer) p1,
                    ((Integer) p2).intValue());
            }
            case 1: {
                return ProductDetailsViewKt.d0(
                    this.detail,
                    this.changedBits,
                    (Composer) p1,
                    ((Integer) p2).intValue());
            }
            case 2: {
                return ProductDetailsViewKt.k0(
                    this.detail,
                    this.changedBits,
                    (Composer) p1,
                    ((Integer) p2).intValue());
            }
            case 3: {
                return ProductDetailsViewKt.H(
                    this.detail,
                    this.changedBits,
                    (Composer) p1,
                    ((Integer) p2).intValue());
            }
            case 4: {
                return ProductDetailsViewKt.p0(
                    this.detail,
                    this.changedBits,
                    (Composer) p1,
                    ((Integer) p2).intValue());
            }
            case 5: {
                return ProductDetailsViewKt.z(
                    this.detail,
                    this.changedBits,
                    (Composer) p1,
                    ((Integer) p2).intValue());
            }
            case 6: {
                return ProductDetailsViewKt.a0(
                    this.detail,
                    this.changedBits,
                    (Composer) p1,
                    ((Integer) p2).intValue());
            }
            case 7: {
                return ProductDetailsViewKt.e(
                    this.detail,
                    this.changedBits,
                    (Composer) p1,
                    ((Integer) p2).intValue());
            }
            // Reached for kind 8 and for any unexpected value, including negatives.
            default: {
                return ProductDetailsViewKt.G(
                    this.detail,
                    this.changedBits,
                    (Composer) p1,
                    ((Integer) p2).intValue());
            }
        }
    }
}
