/*
 * Binds a LibraryViewModel and a NavHostController to one of four library screens so that Compose
 * can re-run that screen with a Composer and an Integer. invoke casts its two arguments, switches
 * on kind, and returns whatever the chosen recompose function returns.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.CloudViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.DeviceViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.searchScreen.SearchScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.updatesScreen.UpdatesScreenKt;

import kotlin.jvm.functions.Function2;

public final class LibraryTabContent implements Function2 {
    public final int kind;
    public final LibraryViewModel viewModel;
    public final NavHostController navController;
    /**
     * Passed to the screen as its stored changed-bit mask, separate from the changed value that
     * invoke receives at call time.
     */
    public final int changedBits;

    public LibraryTabContent(LibraryViewModel viewModel, NavHostController navController, int changedBits, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.navController = navController;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        int kind = this.kind;
        Composer composer = (Composer)arg1;
        // Unboxing throws NullPointerException if arg2 is null, and the cast throws
        // ClassCastException if arg2 is not an Integer.
        int changed = (Integer)arg2;
        Object result;
        // kind 0 selects the cloud screen, 1 the device screen, 2 search, and any other value the
        // updates screen. Each screen gets the same view model, controller and bits.
        switch (kind) {
            case 0:
                result = CloudViewKt.recomposeCloudScreen(this.viewModel, this.navController, this.changedBits, composer, changed);
                break;
            case 1:
                result = DeviceViewKt.recomposeDeviceScreen(this.viewModel, this.navController, this.changedBits, composer, changed);
                break;
            case 2:
                result = SearchScreenKt.recomposeSearchScreen(this.viewModel, this.navController, this.changedBits, composer, changed);
                break;
            default:
                result = UpdatesScreenKt.recomposeUpdatesScreen(this.viewModel, this.navController, this.changedBits, composer, changed);
                break;
        }

        return result;
    }
}
