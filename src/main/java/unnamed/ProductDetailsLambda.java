/*
 * Compose content lambda for the product details view. It holds one product detail, a page type, a
 * nested content lambda, an action callback and int flags. On each invocation it forwards all of
 * them to the header, actions, content or footer composable, chosen by mode. The four branches
 * differ only in the target call.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.store.data.ProductDetail2;
import quabevio.melvovio.store.data.ProductPageTypeEnum;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ProductDetailsLambda implements Function2 {
    public final int mode;
    public final ProductDetail2 detail;
    public final ProductPageTypeEnum pageType;
    /**
     * Nested composable that is passed through untouched; this class never invokes it itself.
     */
    public final Function2 content;
    public final Function1 onAction;
    /**
     * Forwarded as the extra int argument of each target. It is separate from the change flags the
     * Compose runtime passes at invocation.
     */
    public final int flags;

    public ProductDetailsLambda(ProductDetail2 detail, ProductPageTypeEnum pageType, Function2 content, Function1 onAction, int flags, int mode) {
        this.mode = mode;
        this.detail = detail;
        this.pageType = pageType;
        this.content = content;
        this.onAction = onAction;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.mode) {
            case 0: {
                ProductDetail2 detail = this.detail;
                ProductPageTypeEnum pageType = this.pageType;
                Function2 content = this.content;
                Function1 onAction = this.onAction;
                Composer composer = (Composer)composerObj;
                // The unboxed value is the runtime's change mask for this call, while this.flags
                // stays the same on every call.
                int intValue = ((Integer) changedObj).intValue();
                return ProductDetailsViewKt.recomposeProductHeader(detail, pageType, content, onAction, this.flags, composer, intValue);
            }
            case 1: {
                ProductDetail2 detail = this.detail;
                ProductPageTypeEnum pageType = this.pageType;
                Function2 content = this.content;
                Function1 onAction = this.onAction;
                Composer composer = (Composer)composerObj;
                int intValue = ((Integer) changedObj).intValue();
                return ProductDetailsViewKt.recomposeProductActions(detail, pageType, content, onAction, this.flags, composer, intValue);
            }
            case 2: {
                ProductDetail2 detail = this.detail;
                ProductPageTypeEnum pageType = this.pageType;
                Function2 content = this.content;
                Function1 onAction = this.onAction;
                Composer composer = (Composer)composerObj;
                int intValue = ((Integer) changedObj).intValue();
                return ProductDetailsViewKt.recomposeProductContent(detail, pageType, content, onAction, this.flags, composer, intValue);
            }
            default: {
                ProductDetail2 detail = this.detail;
                ProductPageTypeEnum pageType = this.pageType;
                Function2 content = this.content;
                Function1 onAction = this.onAction;
                Composer composer = (Composer)composerObj;
                int intValue = ((Integer) changedObj).intValue();
                return ProductDetailsViewKt.recomposeProductFooter(detail, pageType, content, onAction, this.flags, composer, intValue);
            }
        }
    }
}
