/*
 * Binds a long value and a target object into a two-argument Kotlin function whose variant picks
 * the call. Variant 0 opens a book-set store product through a LibraryViewModel, variant 1 calls
 * DensityForcedSizeKt.a with a Function2 plus a measure scope and constraints, and any other value
 * opens a product form through a Function4.
 */
package unnamed;

import androidx.compose.ui.layout.SubcomposeMeasureScope;
import androidx.compose.ui.test.DensityForcedSizeKt;
import androidx.compose.ui.unit.Constraints;

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetSearchScreen.BookSetSearchScreenKt;
import quabevio.melvovio.store.data.ProductFormEnum;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class ParameterizedInvoker implements Function2 {
    public final int variant;
    public final long value;
    public final Object target;

    /**
     * Fixes the variant at 1, so the target is the Function2 later passed to
     * DensityForcedSizeKt.a.
     */
    public ParameterizedInvoker(long j, Function2 function2) {
        this.variant = 1;
        this.value = j;
        this.target = function2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                // The first argument is unboxed from Long, so a null there throws before the call
                // is made.
                return BookSetSearchScreenKt.openBookSetStoreProduct((LibraryViewModel) this.target, this.value, ((Long) obj).longValue(), (ProductFormEnum) obj2);
            case 1:
                return DensityForcedSizeKt.a(this.value, (Function2) this.target, (SubcomposeMeasureScope) obj, (Constraints) obj2);
            default:
                return ProductDetailsViewKt.openProductForm((Function4) this.target, this.value, ((Long) obj).longValue(), (ProductFormEnum) obj2);
        }
    }

    public ParameterizedInvoker(Object obj, long j, int i) {
        this.variant = i;
        this.target = obj;
        this.value = j;
    }
}
