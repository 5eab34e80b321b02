/*
 * Packs seven library-item helpers behind one Function2. Each instance captures two arguments,
 * three booleans, two int flag words and a variant, and invoke adds the Composer and Integer it
 * receives. Variants 0 and 1 go to the list store product helpers, 2 and 3 to the phone grid, 4
 * and 5 to the tablet grid, and any other value to the library image helper.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.models.LibraryImageEnum;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryProduct;
import quabevio.melvovio.fragments.library.views.common.LibraryImageViewKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.product.LibraryListStoreProductKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.product.LibraryPhoneGridStoreProductKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.product.LibraryTabletGridStoreProductKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LibraryProductLambda implements Function2 {
    public final int variant;
    public final Object firstArg;
    public final Object secondArg;
    /**
     * The three booleans are forwarded in this order to every target, whichever variant runs.
     */
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    /**
     * changedFlags and defaultFlags are forwarded unmodified as the sixth and seventh arguments;
     * only the Integer from invoke is supplied per call.
     */
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * variant is the last parameter, after the two flag words. Swapping the int arguments still
     * compiles but selects a different branch or passes wrong flags.
     */
    public LibraryProductLambda(Object obj, Object obj2, boolean z, boolean z2, boolean z3, int i, int i2, int i3) {
        this.variant = i3;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.firstFlag = z;
        this.secondFlag = z2;
        this.thirdFlag = z3;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Every branch unboxes obj2 with intValue, so a null or non-Integer second argument throws
        // before any helper runs.
        switch (this.variant) {
            case 0:
                // Variants 0 to 5 all need an ILibraryProduct and a Function0 and differ only in
                // the helper called.
                ILibraryProduct iLibraryProduct = (ILibraryProduct) this.firstArg;
                Function0 function0 = (Function0) this.secondArg;
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return LibraryListStoreProductKt.recomposeProductAgain(iLibraryProduct, function0, this.firstFlag, this.secondFlag, this.thirdFlag, this.changedFlags, this.defaultFlags, composer, intValue);
            case 1:
                ILibraryProduct iLibraryProduct2 = (ILibraryProduct) this.firstArg;
                Function0 function02 = (Function0) this.secondArg;
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return LibraryListStoreProductKt.recomposeProduct(iLibraryProduct2, function02, this.firstFlag, this.secondFlag, this.thirdFlag, this.changedFlags, this.defaultFlags, composer2, intValue2);
            // Phone grid pair: variant 2 calls recomposeProductGridItemFromFlags and variant 3
            // recomposeProductGridItem, with identical arguments.
            case 2:
                ILibraryProduct iLibraryProduct3 = (ILibraryProduct) this.firstArg;
                Function0 function03 = (Function0) this.secondArg;
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                return LibraryPhoneGridStoreProductKt.recomposeProductGridItemFromFlags(iLibraryProduct3, function03, this.firstFlag, this.secondFlag, this.thirdFlag, this.changedFlags, this.defaultFlags, composer3, intValue3);
            case 3:
                ILibraryProduct iLibraryProduct4 = (ILibraryProduct) this.firstArg;
                Function0 function04 = (Function0) this.secondArg;
                Composer composer4 = (Composer) obj;
                int intValue4 = ((Integer) obj2).intValue();
                return LibraryPhoneGridStoreProductKt.recomposeProductGridItem(iLibraryProduct4, function04, this.firstFlag, this.secondFlag, this.thirdFlag, this.changedFlags, this.defaultFlags, composer4, intValue4);
            // Tablet grid pair: variant 4 calls recomposeTabletGridProduct and variant 5
            // recomposeTabletGridProductDeferred.
            case 4:
                ILibraryProduct iLibraryProduct5 = (ILibraryProduct) this.firstArg;
                Function0 function05 = (Function0) this.secondArg;
                Composer composer5 = (Composer) obj;
                int intValue5 = ((Integer) obj2).intValue();
                return LibraryTabletGridStoreProductKt.recomposeTabletGridProduct(iLibraryProduct5, function05, this.firstFlag, this.secondFlag, this.thirdFlag, this.changedFlags, this.defaultFlags, composer5, intValue5);
            case 5:
                ILibraryProduct iLibraryProduct6 = (ILibraryProduct) this.firstArg;
                Function0 function06 = (Function0) this.secondArg;
                Composer composer6 = (Composer) obj;
                int intValue6 = ((Integer) obj2).intValue();
                return LibraryTabletGridStoreProductKt.recomposeTabletGridProductDeferred(iLibraryProduct6, function06, this.firstFlag, this.secondFlag, this.thirdFlag, this.changedFlags, this.defaultFlags, composer6, intValue6);
            default:
                // Any variant from 6 up, or below 0, ends here, where firstArg must be a String
                // and secondArg a LibraryImageEnum.
                String str = (String) this.firstArg;
                LibraryImageEnum libraryImageEnum = (LibraryImageEnum) this.secondArg;
                Composer composer7 = (Composer) obj;
                int intValue7 = ((Integer) obj2).intValue();
                return LibraryImageViewKt.recomposeLibraryImageServerUrl(str, libraryImageEnum, this.firstFlag, this.secondFlag, this.thirdFlag, this.changedFlags, this.defaultFlags, composer7, intValue7);
        }
    }
}
