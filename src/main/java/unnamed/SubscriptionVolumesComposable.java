/*
 * Binds a library view model, its subscription-volumes state, a navigation controller and an
 * update counter to a composable callback that calls one of three screen helpers, chosen by kind.
 * All three branches pass the same captured values plus the Composer and change flags from invoke.
 * Only the target helper differs.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumesStateModel;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumesScreenKt;

import kotlin.jvm.functions.Function2;

public final class SubscriptionVolumesComposable implements Function2 {
    public final int kind;
    public final LibraryViewModel viewModel;
    public final LibrarySubscriptionVolumesStateModel ltmVolumesStateModel;
    public final NavHostController navController;
    /**
     * Passed unchanged to whichever helper runs; this class never modifies it.
     */
    public final int updateViewCounter;

    /**
     * The fourth argument is the update counter and the fifth is the kind.
     */
    public SubscriptionVolumesComposable(LibraryViewModel libraryViewModel, LibrarySubscriptionVolumesStateModel librarySubscriptionVolumesStateModel, NavHostController navHostController, int i, int i2) {
        this.kind = i2;
        this.viewModel = libraryViewModel;
        this.ltmVolumesStateModel = librarySubscriptionVolumesStateModel;
        this.navController = navHostController;
        this.updateViewCounter = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kind 0 calls recomposeVolumesGrid, 1 calls recomposeVolumesList, and every other value
        // calls recomposeSubscriptionVolumesScreen.
        switch (this.kind) {
            case 0:
                Composer it = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return SubscriptionVolumesScreenKt.recomposeVolumesGrid(this.viewModel, this.ltmVolumesStateModel, this.navController, this.updateViewCounter, it, intValue);
            case 1:
                Composer it2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return SubscriptionVolumesScreenKt.recomposeVolumesList(this.viewModel, this.ltmVolumesStateModel, this.navController, this.updateViewCounter, it2, intValue2);
            default:
                Composer it3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                return SubscriptionVolumesScreenKt.recomposeSubscriptionVolumesScreen(this.viewModel, this.ltmVolumesStateModel, this.navController, this.updateViewCounter, it3, intValue3);
        }
    }
}
