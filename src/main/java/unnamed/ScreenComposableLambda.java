/*
 * A Kotlin Function2 that stores three object arguments, a long and two ints for a composable
 * call. When invoked with a Composer and a boxed Integer, it forwards everything to one of three
 * composables chosen by mode: the book set main screen, the book set navigation, or the top bar.
 * The expected types of the three object fields differ per mode.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.annotations.views.common.TopBarKt;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetMainScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.navigation.BookSetNavigationKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenComposableLambda implements Function2 {
    public final int mode;
    /**
     * Mode 0 expects a LibraryViewModel, a NavHostController and a Function0 in primary, secondary
     * and tertiary. Mode 1 expects a LibraryViewModel and two NavHostControllers. Any other mode
     * expects a String, a Function1 and a Modifier.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final long longArg;
    public final int intArg1;
    public final int intArg2;

    public ScreenComposableLambda(Object primary, Object secondary, Object tertiary,
                                  long longArg, int intArg1, int intArg2, int mode) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.longArg = longArg;
        this.intArg1 = intArg1;
        this.intArg2 = intArg2;
    }

    @Override
    public final Object invoke(Object changed, Object flags) {
        switch (this.mode) {
            case 0: {
                return BookSetMainScreenKt.b(
                        (LibraryViewModel) this.primary,
                        (NavHostController) this.secondary,
                        (Function0) this.tertiary,
                        this.longArg,
                        this.intArg1,
                        this.intArg2,
                        (Composer) changed,
                        ((Integer) flags).intValue());
            }
            // Same argument order as mode 0, except tertiary is cast to a second
            // NavHostController.
            case 1: {
                return BookSetNavigationKt.c(
                        (LibraryViewModel) this.primary,
                        (NavHostController) this.secondary,
                        (NavHostController) this.tertiary,
                        this.longArg,
                        this.intArg1,
                        this.intArg2,
                        (Composer) changed,
                        ((Integer) flags).intValue());
            }
            // Every mode other than 0 and 1 lands here, with the object fields read as String,
            // Function1 and Modifier.
            default: {
                return TopBarKt.b(
                        (String) this.primary,
                        (Function1) this.secondary,
                        (Modifier) this.tertiary,
                        this.longArg,
                        this.intArg1,
                        this.intArg2,
                        (Composer) changed,
                        ((Integer) flags).intValue());
            }
        }
    }
}
