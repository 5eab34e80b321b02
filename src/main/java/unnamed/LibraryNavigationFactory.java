/*
 * Binds a navigation controller and the library view model so that one of four library-screen exit
 * handlers can run later through Function0. Each handler receives both captured objects, and
 * invoke returns its result unchanged; no state is kept beyond the three final fields.
 */
package unnamed;

import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetSearchScreen.BookSetSearchScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.navigation.BookSetNavigationKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.searchScreen.SearchScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.updatesScreen.UpdatesScreenKt;

import kotlin.jvm.functions.Function0;

// Lambda holder; kind selects which library screen handler runs
public final class LibraryNavigationFactory implements Function0 {
    /**
     * Picks the handler on every invoke: 0 the book-set back-pop, 1 the book-set search back, 2
     * the search-screen close, and any other value the updates-screen dismiss.
     */
    public final int kind;
    public final NavHostController navController;
    public final LibraryViewModel viewModel;

    /**
     * Unlike the other holders, kind comes first here, so call sites pass it before the
     * controller.
     */
    public LibraryNavigationFactory(int kind, NavHostController navController, LibraryViewModel viewModel) {
        super();
        this.kind = kind;
        this.navController = navController;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BookSetNavigationKt.popBackStackAndCleanup(this.navController, this.viewModel);
            case 1:
                return BookSetSearchScreenKt.popBackAndClearSearch(this.navController, this.viewModel);
            case 2:
                return SearchScreenKt.closeSearchScreen(this.navController, this.viewModel);
            default:
                return UpdatesScreenKt.dismissUpdatesScreen(this.navController, this.viewModel);
        }
    }
}
