/*
 * Wraps a LibraryViewModel as a no-argument Kotlin function. Invoke passes the view model to one
 * of five handlers in MainLibraryScreenKt$MainLibraryScreen$2$1, selected by index, and returns
 * that handler's result.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen;

public final class MainLibraryScreenViewModelDispatcher implements kotlin.jvm.functions.Function0 {
    // Selects which view model action this instance runs.
    public final int index;
    public final quabevio.melvovio.fragments.library.viewModels.LibraryViewModel viewModel;

    public MainLibraryScreenViewModelDispatcher(quabevio.melvovio.fragments.library.viewModels.LibraryViewModel libraryViewModel, int i) {
        this.index = i;
        this.viewModel = libraryViewModel;
    }

    @Override
    public final java.lang.Object invoke() {
        int i = this.index;
        quabevio.melvovio.fragments.library.viewModels.LibraryViewModel libraryViewModel = this.viewModel;
        // Index 0 refreshes, 1 clears the selection, 2 closes search and 3 dismisses the popup.
        // Index 4 and every other value, negatives included, reach onDownloadAll, so an
        // out-of-range index runs that handler instead of failing.
        switch (i) {
            case 0:
                return MainLibraryScreenKt$MainLibraryScreen$2$1.onRefresh(libraryViewModel);
            case 1:
                return MainLibraryScreenKt$MainLibraryScreen$2$1.onClearSelection(libraryViewModel);
            case 2:
                return MainLibraryScreenKt$MainLibraryScreen$2$1.onCloseSearch(libraryViewModel);
            case 3:
                return MainLibraryScreenKt$MainLibraryScreen$2$1.onDismissPopup(libraryViewModel);
            default:
                return MainLibraryScreenKt$MainLibraryScreen$2$1.onDownloadAll(libraryViewModel);
        }
    }
}
