/*
 * Binds a LibraryViewModel and a BookSet into a no-argument Kotlin function. Invoking it passes
 * both to one of two handlers in BookSetMainScreenKt$BookSetMainScreen$3$1, chosen by index, and
 * returns that handler's result.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen;

public final class BookSetMainScreenModelDispatcher implements kotlin.jvm.functions.Function0 {
    // Selects which book set action this instance runs.
    public final int index;
    public final quabevio.melvovio.fragments.library.viewModels.LibraryViewModel viewModel;
    public final quabevio.melvovio.fragments.library.models.BookSet bookSet;

    /**
     * The constructor takes the view model, then the book set, then the index. Both references are
     * stored as given, with no null check here.
     */
    public BookSetMainScreenModelDispatcher(quabevio.melvovio.fragments.library.viewModels.LibraryViewModel libraryViewModel, quabevio.melvovio.fragments.library.models.BookSet bookSet, int i) {
        this.index = i;
        this.viewModel = libraryViewModel;
        this.bookSet = bookSet;
    }

    @Override
    public final java.lang.Object invoke() {
        // Only 0 reaches onBookSetPrimaryAction; every other index, not just 1, runs
        // onBookSetSecondaryAction.
        switch (this.index) {
            case 0:
                return BookSetMainScreenKt$BookSetMainScreen$3$1.onBookSetPrimaryAction(this.viewModel, this.bookSet);
            default:
                return BookSetMainScreenKt$BookSetMainScreen$3$1.onBookSetSecondaryAction(this.viewModel, this.bookSet);
        }
    }
}
