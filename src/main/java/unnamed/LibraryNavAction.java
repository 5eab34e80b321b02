/*
 * Adapts three book-set navigation lambdas to one Kotlin two-argument function. Each call unboxes
 * the first argument as a Long id and casts the second to OptionalInt. It then forwards both, with
 * the captured view model and navigation controller, to the cloud view for type 0, the device view
 * for type 1, or the search screen's open handler for any other value.
 */
package unnamed;

import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.CloudViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.DeviceViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.searchScreen.SearchScreenKt;

import java.util.OptionalInt;

import kotlin.jvm.functions.Function2;

public final class LibraryNavAction implements Function2 {
    public final int type;
    public final LibraryViewModel model;
    public final NavHostController navController;

    public LibraryNavAction(int i, NavHostController navHostController, LibraryViewModel libraryViewModel) {
        this.type = i;
        this.model = libraryViewModel;
        this.navController = navHostController;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.type;
        LibraryViewModel libraryViewModel = this.model;
        NavHostController navHostController = this.navController;
        // Unboxing happens for every type, so a null or non-Long first argument throws before any
        // navigation starts.
        long jLongValue = ((Long) obj).longValue();
        OptionalInt optionalInt = (OptionalInt) obj2;
        switch (i) {
            case 0:
                return CloudViewKt.navigateToBookSet$lambda$13(libraryViewModel, navHostController, jLongValue, optionalInt);
            case 1:
                return DeviceViewKt.navigateToBookSet$lambda$2(libraryViewModel, navHostController, jLongValue, optionalInt);
            default:
                return SearchScreenKt.openBookSetFromSearch$lambda$14(libraryViewModel, navHostController, jLongValue, optionalInt);
        }
    }
}
