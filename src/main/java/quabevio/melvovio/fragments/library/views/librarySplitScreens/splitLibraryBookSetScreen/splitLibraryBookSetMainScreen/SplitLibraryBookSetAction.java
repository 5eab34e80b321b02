/*
 * Captures a LibrarySplitViewModel and a BookSet so that a no-argument click callback can later
 * pass both to one of two book-set helpers, chosen by the variant code.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen;

import quabevio.melvovio.fragments.library.models.BookSet;
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;

import kotlin.jvm.functions.Function0;

public final class SplitLibraryBookSetAction implements Function0 {
    public final int variant;
    public final LibrarySplitViewModel viewModel;
    public final BookSet bookSet;

    /**
     * The variant is the last argument here, although it is assigned first.
     */
    public SplitLibraryBookSetAction(LibrarySplitViewModel librarySplitViewModel, BookSet bookSet, int i) {
        this.variant = i;
        this.viewModel = librarySplitViewModel;
        this.bookSet = bookSet;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.variant;
        LibrarySplitViewModel librarySplitViewModel = this.viewModel;
        BookSet bookSet = this.bookSet;
        // Variant 0 calls onBookSetAction; any other value, not just 1, falls through to
        // onBookSetSecondaryAction.
        switch (i) {
            case 0:
                return SplitLibraryBookSetMainScreenKt$SplitLibraryBookSetMainScreen$2$1.onBookSetAction(librarySplitViewModel, bookSet);
            default:
                return SplitLibraryBookSetMainScreenKt$SplitLibraryBookSetMainScreen$2$1.onBookSetSecondaryAction(librarySplitViewModel, bookSet);
        }
    }
}
