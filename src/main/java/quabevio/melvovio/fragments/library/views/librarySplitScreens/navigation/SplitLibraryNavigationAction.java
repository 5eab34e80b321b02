/*
 * Bundles three single-argument callbacks into one class: the variant code chosen at construction
 * decides how the stored target and the invoke argument are cast and which helper receives them.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens.navigation;

import androidx.compose.runtime.DisposableEffectScope;

import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;

import kotlin.jvm.functions.Function1;

public final class SplitLibraryNavigationAction implements Function1 {
    public final int variant;
    public final Object target;

    /**
     * The target comes first and the variant second, which is the reverse of the field order.
     */
    public SplitLibraryNavigationAction(Object target, int i) {
        this.variant = i;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        int i = this.variant;
        Object target = this.target;
        // Variants 0 and 1 expect a LibrarySplitViewModel target and a DisposableEffectScope
        // argument. Every other variant expects a Function1 target and a Long argument, so the
        // pairing must match the constructor call or the casts fail.
        switch (i) {
            case 0:
                return SplitLibraryScreenNavigationKt$splitLibraryBookSetScreen$1.bookSetScreenEffect((LibrarySplitViewModel) target, (DisposableEffectScope) argument);
            case 1:
                return SplitLibraryScreenNavigationKt$splitLibraryBookSetSearchScreen$1.bookSetSearchScreenEffect((LibrarySplitViewModel) target, (DisposableEffectScope) argument);
            default:
                return SplitLibraryScreenNavigationKt$splitLibraryMainScreen$1.mainScreenItemSelected((Function1) target, (Long) argument);
        }
    }
}
