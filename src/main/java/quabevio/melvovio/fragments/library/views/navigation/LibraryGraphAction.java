package quabevio.melvovio.fragments.library.views.navigation;

import androidx.navigation.NavHostController;

import kotlin.jvm.functions.Function0;

/**
 * Callers pass only the integer. Variants 0 to 7 map to fixed back, close and done handlers, and
 * reordering the cases changes what existing callers get.
 */
public final class LibraryGraphAction implements Function0 {
    public final int variant;
    public final NavHostController navController;

    public LibraryGraphAction(NavHostController navHostController, int i) {
        this.variant = i;
        this.navController = navHostController;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.variant;
        NavHostController navHostController = this.navController;
        switch (i) {
            case 0:
                Object result = LibraryNavigationKt$libraryGraph$1$14.onBack(navHostController);
                return result;
            case 1:
                Object result2 = LibraryNavigationKt$libraryGraph$1$14.onClose(navHostController);
                return result2;
            case 2:
                Object result3 = LibraryNavigationKt$libraryGraph$1$14.onDone(navHostController);
                return result3;
            case 3:
                Object result4 = LibraryNavigationKt$libraryGraph$1$16.onBack(navHostController);
                return result4;
            case 4:
                Object result5 = LibraryNavigationKt$libraryGraph$1$16.onClose(navHostController);
                return result5;
            case 5:
                Object result6 = LibraryNavigationKt$libraryGraph$1$17.onBack(navHostController);
                return result6;
            case 6:
                Object result7 = LibraryNavigationKt$libraryGraph$1$18.onBack(navHostController);
                return result7;
            case 7:
                Object result8 = LibraryNavigationKt$libraryGraph$1$21.onClose(navHostController);
                return result8;
            // Any value of 8 or more, or any negative value, lands on the libraryGraph$1$21 back
            // handler.
            default:
                Object result9 = LibraryNavigationKt$libraryGraph$1$21.onBack(navHostController);
                return result9;
        }
    }
}
