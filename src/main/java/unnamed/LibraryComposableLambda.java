/*
 * Composable callback taking a Composer and an Integer. It re-invokes one of three library screen
 * functions, chosen by kind, with the stored view model and int plus the composer and the unboxed
 * second argument.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.common.LibraryTutorialsKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetUpgradesViewKt;

import kotlin.jvm.functions.Function2;

public final class LibraryComposableLambda implements Function2 {
    public final int kind;
    public final int value;
    public final LibraryViewModel model;

    /**
     * The stored int comes before kind in this parameter list, so swapping them at a call site
     * would run the wrong screen.
     */
    public LibraryComposableLambda(LibraryViewModel libraryViewModel, int i, int i2) {
        this.kind = i2;
        this.model = libraryViewModel;
        this.value = i;
    }

    @Override 
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The second argument must be a non-null Integer; the cast or the unboxing fails
        // otherwise.
        int intValue = ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                return BookSetUpgradesViewKt.updateBookSetUpgradesView(this.model, this.value, composer, intValue);
            case 1:
                return LibraryTutorialsKt.rebuildFirstRunTutorialScreen(this.model, this.value, composer, intValue);
            default:
                return LibraryTutorialsKt.updateFirstRunTutorialScreen(this.model, this.value, composer, intValue);
        }
    }
}
