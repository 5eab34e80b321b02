/*
 * Builds the item content of the subscription volumes screen inside a lazy layout scope. It
 * captures the volumes state model, the library view model and the navigation controller, and when
 * invoked with a scope forwards all four to a grid or a list item builder. One holder type serves
 * both layouts, so the kind fixed at construction must match the scope the caller passes.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumesStateModel;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumesScreenKt;

import kotlin.jvm.functions.Function1;

// Lambda holder; kind selects grid or list items for the subscription volumes screen
public final class SubscriptionVolumesScopeBuilder implements Function1 {
    /**
     * 0 expects a LazyGridScope and any other value a LazyListScope; a mismatched scope throws
     * ClassCastException when invoked.
     */
    public final int kind;
    public final LibrarySubscriptionVolumesStateModel stateModel;
    public final LibraryViewModel viewModel;
    public final NavHostController navController;

    public SubscriptionVolumesScopeBuilder(LibrarySubscriptionVolumesStateModel stateModel, LibraryViewModel viewModel, NavHostController navController, int kind) {
        super();
        this.kind = kind;
        this.stateModel = stateModel;
        this.viewModel = viewModel;
        this.navController = navController;
    }

    @Override
    public final Object invoke(Object ignore) {
        // Each branch returns the builder's result directly, so the caller sees whatever
        // SubscriptionVolumesScreenKt returns.
        switch (this.kind) {
            case 0: {
                var stateModel = this.stateModel;
                var viewModel = this.viewModel;
                var navController = this.navController;
                var scope = (LazyGridScope)ignore;
                return SubscriptionVolumesScreenKt.addVolumeGridItems(stateModel, viewModel, navController, scope);
            }
            default: {
                var stateModel = this.stateModel;
                var viewModel = this.viewModel;
                var navController = this.navController;
                var scope = (LazyListScope)ignore;
                return SubscriptionVolumesScreenKt.addVolumeListItems(stateModel, viewModel, navController, scope);
            }
        }
    }
}
