/*
 * Binds a LibraryViewModel into a one-argument function whose argument type depends on kind. Kind
 * 0 and the default branch take an ILibraryItem picked in the book-set search or the general
 * search screen. Kinds 1 to 3 take a Boolean result and pass it, unboxed, to one of three
 * library-closing steps of the view model.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetSearchScreen.BookSetSearchScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.searchScreen.SearchScreenKt;

import kotlin.jvm.functions.Function1;

public final class LibraryModelLambda implements Function1 {
    public final int kind;
    public final LibraryViewModel model;

    public LibraryModelLambda(LibraryViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object invoke(Object item) {
        int i = this.kind;
        switch (i) {
            case 0:
                return BookSetSearchScreenKt.onLibraryItemSelected(this.model, (ILibraryItem) item);
            case 1:
                // Unboxing with booleanValue throws NullPointerException on null, so kinds 1 to 3
                // need a non-null Boolean.
                return LibraryViewModel.closeLibraryIfOpened(this.model, ((Boolean) item).booleanValue());
            case 2:
                return LibraryViewModel.closeLibraryOnDownloadResult(this.model, ((Boolean) item).booleanValue());
            case 3:
                return LibraryViewModel.closeLibraryOnResult(this.model, ((Boolean) item).booleanValue());
            default:
                return SearchScreenKt.selectLibraryItemFromSearch(this.model, (ILibraryItem) item);
        }
    }
}
