/*
 * Holds the arguments of a composable call so the Compose runtime can call it again during
 * recomposition, supplying a fresh composer and an int flag each time. invoke forwards the two
 * stored ints and the stored action, followed by the runtime's composer and flag, to the helper
 * chosen by kind. The three-argument constructor fixes kind at 2, which selects the library
 * store-connection error view.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.AccountButtonsKt;
import quabevio.melvovio.fragments.library.views.common.LibraryErrorKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common.BookSetUpgradesAvailableButtonKt;
import quabevio.melvovio.fragments.search.views.SearchBookContentViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Recomposes one of several composables taking two ints and an action; kind selects which one
public final class ComposableInvoker implements Function2 {
    public final Function0 action;
    public final int kind;
    public final int param1;
    public final int param2;

    public ComposableInvoker(int i, int i2, int i3, Function0 content) {
        this.kind = i3;
        this.param1 = i;
        this.action = content;
        this.param2 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kinds 0, 1 and 2 are explicit; any other value, such as 3, renders the search screen's
        // more item.
        int i = this.kind;
        Composer composer = (Composer) obj;
        // The second runtime argument is unboxed, so it must be a non-null Integer.
        int intValue = (Integer) obj2;
        switch (i) {
            case 0:
                return AccountButtonsKt.recomposeSyncErrorButton(this.param1, this.param2, this.action, composer, intValue);
            case 1:
                return BookSetUpgradesAvailableButtonKt.recomposeBookSetUpgradesAvailableButton(this.param1, this.param2, this.action, composer, intValue);
            case 2:
                return LibraryErrorKt.rerenderLibraryStoreConnectionError(this.param1, this.param2, this.action, composer, intValue);
            default:
                return SearchBookContentViewKt.callMoreItem(this.param1, this.param2, this.action, composer, intValue);
        }
    }

    /**
     * Shorthand constructor fixing kind at 2, so invoke always renders the library
     * store-connection error.
     */
    public ComposableInvoker(int i, int i2, Function0 content) {
        this.kind = 2;
        this.action = content;
        this.param1 = i;
        this.param2 = i2;
    }
}
