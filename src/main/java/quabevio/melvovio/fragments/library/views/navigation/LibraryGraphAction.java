/*
 * Serves nine navigation callbacks with one class. Each instance holds a NavHostController and a
 * variant code, and invoke maps that code to a back, close or done helper in one of several
 * classes. Every branch receives the same stored controller and nothing else.
 */
package quabevio.melvovio.fragments.library.views.navigation;

import androidx.navigation.NavHostController;

import kotlin.jvm.functions.Function0;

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
        // Codes 0 to 7 each have their own case. Code 8 and any other value, including negatives,
        // land on the default back helper, which sits in the same class as the close helper of
        // code 7.
        switch (i) {
            case 0:
                return LibraryNavigationKt$libraryGraph$1$14.onBack(navHostController);
            case 1:
                return LibraryNavigationKt$libraryGraph$1$14.onClose(navHostController);
            case 2:
                return LibraryNavigationKt$libraryGraph$1$14.onDone(navHostController);
            case 3:
                return LibraryNavigationKt$libraryGraph$1$16.onBack(navHostController);
            case 4:
                return LibraryNavigationKt$libraryGraph$1$16.onClose(navHostController);
            case 5:
                return LibraryNavigationKt$libraryGraph$1$17.onBack(navHostController);
            case 6:
                return LibraryNavigationKt$libraryGraph$1$18.onBack(navHostController);
            case 7:
                return LibraryNavigationKt$libraryGraph$1$21.onClose(navHostController);
            default:
                return LibraryNavigationKt$libraryGraph$1$21.onBack(navHostController);
        }
    }
}
