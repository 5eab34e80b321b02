/*
 * Wraps a NavHostController as a no-argument Kotlin function. Invoke passes it to one of four
 * navigation handlers in MainLibraryScreenKt$MainLibraryScreen$2$1, selected by index, and returns
 * the handler's result.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen;

public final class MainLibraryScreenNavDispatcher implements kotlin.jvm.functions.Function0 {
    // Selects which navigation action this instance runs.
    public final int index;
    public final androidx.navigation.NavHostController navController;

    public MainLibraryScreenNavDispatcher(androidx.navigation.NavHostController navHostController, int i) {
        this.index = i;
        this.navController = navHostController;
    }

    @Override
    public final java.lang.Object invoke() {
        int i = this.index;
        androidx.navigation.NavHostController navHostController = this.navController;
        // Index 0 goes to search, 1 to settings and 2 to audio downloads. Index 3 and every
        // unlisted value, negatives included, fall through to navigateBack.
        switch (i) {
            case 0:
                return MainLibraryScreenKt$MainLibraryScreen$2$1.navigateToSearch(navHostController);
            case 1:
                return MainLibraryScreenKt$MainLibraryScreen$2$1.navigateToSettings(navHostController);
            case 2:
                return MainLibraryScreenKt$MainLibraryScreen$2$1.navigateToAudioDownloads(navHostController);
            default:
                return MainLibraryScreenKt$MainLibraryScreen$2$1.navigateBack(navHostController);
        }
    }
}
