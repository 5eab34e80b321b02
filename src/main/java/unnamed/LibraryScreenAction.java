/*
 * Binds a library view model to one of four screen callbacks so it can be handed out as a
 * no-argument function. The kind fixed at construction picks which static handler each invoke call
 * reaches.
 */
package unnamed;

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.common.LibraryTutorialsKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.MainLibraryScreenKt;

import kotlin.jvm.functions.Function0;

public final class LibraryScreenAction implements Function0 {
    public final int kind;
    public final LibraryViewModel viewModel;

    public LibraryScreenAction(LibraryViewModel libraryViewModel, int i) {
        this.kind = i;
        this.viewModel = libraryViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.kind;
        LibraryViewModel libraryViewModel = this.viewModel;
        // Kinds 0 and 1 route to the tutorial handlers and 2 to onLibraryAction. Every other
        // value, including negative ones, falls to onLibraryDismiss.
        switch (i) {
            case 0:
                return LibraryTutorialsKt.onTutorialDismiss(libraryViewModel);
            case 1:
                return LibraryTutorialsKt.onTutorialNext(libraryViewModel);
            case 2:
                return MainLibraryScreenKt.onLibraryAction(libraryViewModel);
            default:
                return MainLibraryScreenKt.onLibraryDismiss(libraryViewModel);
        }
    }
}
