/*
 * Deferred recompose call shared by two screens, with the constructor overload fixing mode. The
 * Function0 overload sets 0 and later recomposes the library top bar; the String overload sets 1
 * and recomposes the related products view. Both overloads reuse the same Object slots, so invoke
 * casts each slot back to the type its mode stored there.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.LibraryTopBarKt;
import quabevio.melvovio.store.data.ProductFormEnum;
import quabevio.melvovio.store.views.RelatedProductsViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ProductComposable implements Function2 {
    public final int mode;
    /**
     * Holds a Function0 in mode 0 and a String in mode 1; the cast in invoke must match the
     * constructor that filled it.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final boolean flag1;
    public final boolean flag2;
    public final Object fifth;
    public final boolean flag3;
    public final Object sixth;
    public final Function0 action;
    public final int changed;

    public ProductComposable(Function0 function01, Function0 function02, boolean z, Function0 function03, boolean z2, Function0 function04, Function0 function05, boolean z3, Function0 function06, Function0 function07, int i) {
        // In this overload action takes the first Function0 and first takes the second, so invoke
        // passes action before first to keep the caller's order.
        this.mode = 0;
        this.action = function01;
        this.first = function02;
        this.flag1 = z;
        this.second = function03;
        this.flag2 = z2;
        this.third = function04;
        this.fourth = function05;
        this.flag3 = z3;
        this.fifth = function06;
        this.sixth = function07;
        this.changed = i;
    }

    public ProductComposable(String str, String str2, ProductFormEnum productFormEnum, String str3, boolean z, boolean z2, String str4, boolean z3, String str5, Function0 function0, int i) {
        this.mode = 1;
        this.first = str;
        this.second = str2;
        this.third = productFormEnum;
        this.fourth = str3;
        this.flag1 = z;
        this.flag2 = z2;
        this.fifth = str4;
        this.flag3 = z3;
        this.sixth = str5;
        // Here action is the last Function0 argument and is passed just before changed.
        this.action = function0;
        this.changed = i;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        if (i == 0) {
            Function0 function0 = (Function0) this.second;
            Function0 function02 = (Function0) this.third;
            Function0 function03 = (Function0) this.fifth;
            Function0 function04 = (Function0) this.sixth;
            Composer composer = (Composer) obj;
            int intValue = ((Integer) obj2).intValue();
            // The slots go back in constructor order with the flags placed where they were taken,
            // followed by changed, the composer and the Integer.
            return LibraryTopBarKt.recomposeLibraryTopBar(this.action, (Function0) this.first, this.flag1, function0, this.flag2, function02, (Function0) this.fourth, this.flag3, function03, function04, this.changed, composer, intValue);
        } else {
            String str = (String) this.second;
            ProductFormEnum productFormEnum = (ProductFormEnum) this.third;
            String str2 = (String) this.fourth;
            String str3 = (String) this.fifth;
            String str4 = (String) this.sixth;
            Composer composer2 = (Composer) obj;
            int intValue2 = ((Integer) obj2).intValue();
            return RelatedProductsViewKt.recomposeRelatedProductsView((String) this.first, str, productFormEnum, str2, this.flag1, this.flag2, str3, this.flag3, str4, this.action, this.changed, composer2, intValue2);
        }
    }
}
