/*
 * Binds a LibraryViewModel to one of three search-screen helpers and exposes the call as a
 * two-argument Function2 that returns the helper's result.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetSearchScreen.BookSetSearchScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.searchScreen.SearchScreenKt;
import quabevio.melvovio.store.data.ProductFormEnum;

import kotlin.jvm.functions.Function2;

public final class LibraryViewModelInvoker implements Function2 {
    public final LibraryViewModel model;
    /**
     * Also fixes what invoke expects: kinds 0 and 1 take an ILibraryItem and an Integer, while any
     * other kind takes a Long and a ProductFormEnum, so arguments meant for one group fail the
     * casts in the other.
     */
    public final int kind;

    public LibraryViewModelInvoker(LibraryViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object p0, java.lang.Object p1) {
        switch (this.kind) {
            case 0:
                p0 = BookSetSearchScreenKt.openLibraryItemInEngineAndLog(this.model, (ILibraryItem)p0, (Integer)p1);
                break;
            case 1:
                p0 = SearchScreenKt.openLibraryItemInEngine(this.model, (ILibraryItem)p0, (Integer)p1);
                break;
            default:
                p0 = SearchScreenKt.openStoreProductFromSearch(this.model, (Long)p0, (ProductFormEnum)p1);
                break;
        }
        return p0;
    }
}
