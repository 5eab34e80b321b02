/*
 * Binds a callback and a BookSet into a no-argument action whose kind selects which
 * LibraryItemViewKt handler runs.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.BookSet;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LibraryItemAction implements Function0 {
    public final int kind;
    public final Function2 function;
    public final BookSet bookSet;

    public LibraryItemAction(final Function2 function, final BookSet bookSet, final int kind) {
        this.kind = kind;
        this.function = function;
        this.bookSet = bookSet;
    }

    @Override
    public final Object invoke() {
        // Kind 0 maps to click, 1 to long click, 2 to open, 3 to menu and 4 to info. Any other
        // kind, including negatives, falls through to download. Each handler receives the same
        // function and book set, and its result is returned unchanged.
        switch (this.kind) {
            default: {
                return LibraryItemViewKt.onBookSetDownload(this.function, this.bookSet);
            }
            case 0: {
                return LibraryItemViewKt.onBookSetClick(this.function, this.bookSet);
            }
            case 1: {
                return LibraryItemViewKt.onBookSetLongClick(this.function, this.bookSet);
            }
            case 2: {
                return LibraryItemViewKt.onBookSetOpen(this.function, this.bookSet);
            }
            case 3: {
                return LibraryItemViewKt.onBookSetMenu(this.function, this.bookSet);
            }
            case 4: {
                return LibraryItemViewKt.onBookSetInfo(this.function, this.bookSet);
            }
        }
    }
}
