/*
 * Defers parsing of a captured ProductDetail2 until invoked. Kind 0 runs parseDescription and any
 * other value runs parseDescriptionAndVideoContent, and the parsed result is returned as a plain
 * Object.
 */
package unnamed;

import quabevio.melvovio.store.data.ProductDetail2;

import kotlin.jvm.functions.Function0;

public final class ProductDetailLambda implements Function0 {
    // Selects which parser is run
    public final int kind;
    public final ProductDetail2 detail;

    public ProductDetailLambda(ProductDetail2 detail, int kind) {
        this.kind = kind;
        this.detail = detail;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ProductDetail2.parseDescription(this.detail);
            default:
                return ProductDetail2.parseDescriptionAndVideoContent(this.detail);
        }
    }
}
