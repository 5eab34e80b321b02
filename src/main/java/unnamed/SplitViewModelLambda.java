/*
 * One-argument callback bound to a LibrarySplitViewModel; kind decides how invoke casts its
 * argument and where the argument goes. Kind 0 forwards an Integer scroll position, 1 opens an
 * ILibraryItem from search and 2 applies a LibraryFilter; any other kind selects a sort option by
 * Integer. A value of the wrong type for the kind throws ClassCastException, and a null Integer
 * throws NullPointerException on unboxing.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.LibraryFilter;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.SplitParallelTopBarKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetSearchScreen.SplitLibraryBookSetSearchScreenKt;

import kotlin.jvm.functions.Function1;

public final class SplitViewModelLambda implements Function1 {
    public final int kind;
    public final LibrarySplitViewModel viewModel;

    public SplitViewModelLambda(LibrarySplitViewModel librarySplitViewModel, int i) {
        this.kind = i;
        this.viewModel = librarySplitViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return LibrarySplitViewModel.forwardScrollPosition(this.viewModel, ((Integer) obj).intValue());
            case 1:
                return SplitLibraryBookSetSearchScreenKt.openLibraryItemFromSearch(this.viewModel, (ILibraryItem) obj);
            case 2:
                return SplitParallelTopBarKt.applyFilterChange(this.viewModel, (LibraryFilter) obj);
            default:
                return SplitParallelTopBarKt.selectSortOption(this.viewModel, ((Integer) obj).intValue());
        }
    }
}
