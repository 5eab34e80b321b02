/*
 * Acts as a NavGraphBuilder callback. When invoked with a builder, it passes that builder,
 * together with the captured navigation controller and callbacks, to one of six graph-building
 * functions chosen by a selector. Selectors 0 to 4 all go to StoreNavigationKt with the same
 * argument list, while the verse-chooser case reuses the three object fields for a State, a view
 * model and a MutableState. The second constructor fixes the selector at 5 and stores those three
 * values where the default case reads them.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.navigation.NavGraphBuilder;
import androidx.navigation.NavHostController;

import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel;
import quabevio.melvovio.common.verseChooser.views.VerseChooserViewsKt;
import quabevio.melvovio.store.views.navigation.StoreNavigationKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class StoreGroupBuilder implements Function1 {
    /**
     * Typed as Object because its content changes with the case: a Function1 for the store graphs
     * and a State for the verse chooser.
     */
    public final Object first;
    public final Object second;
    /**
     * A Function3 for the store graphs and a MutableState for the verse chooser.
     */
    public final Object third;
    public final Function0 firstCallback;
    public final Function0 secondCallback;
    public final NavHostController navController;
    // Selects which of the captured calls invoke() runs.
    public final int switching_field;

    /**
     * Selectors 0 to 4 suit these argument types; any other value sends invoke() to the
     * verse-chooser case, which casts first to State and second to IVerseChooserViewModel.
     */
    public StoreGroupBuilder(NavHostController navHostController, Function1 first, Function1 second, Function3 third, Function0 firstCallback, Function0 secondCallback, int switchingField) {
        this.switching_field = switchingField;
        this.navController = navHostController;
        this.first = first;
        this.second = second;
        this.third = third;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object builder) {
        switch (this.switching_field) {
            case 0:
                // Cases 0 to 4 differ only in which store graph function they call; the argument
                // order is the same in each.
                return StoreNavigationKt.buildFirstStoreGraph(this.navController, (Function1) this.first, (Function1) this.second, (Function3) this.third, this.firstCallback, this.secondCallback, (NavGraphBuilder) builder);
            case 1:
                return StoreNavigationKt.buildSecondStoreGraph(this.navController, (Function1) this.first, (Function1) this.second, (Function3) this.third, this.firstCallback, this.secondCallback, (NavGraphBuilder) builder);
            case 2:
                return StoreNavigationKt.buildThirdStoreGraph(this.navController, (Function1) this.first, (Function1) this.second, (Function3) this.third, this.firstCallback, this.secondCallback, (NavGraphBuilder) builder);
            case 3:
                return StoreNavigationKt.buildFourthStoreGraph(this.navController, (Function1) this.first, (Function1) this.second, (Function3) this.third, this.firstCallback, this.secondCallback, (NavGraphBuilder) builder);
            case 4:
                return StoreNavigationKt.buildFifthStoreGraph(this.navController, (Function1) this.first, (Function1) this.second, (Function3) this.third, this.firstCallback, this.secondCallback, (NavGraphBuilder) builder);
            default:
                // Here navController is passed second, after the State, following the verse
                // chooser's own parameter order.
                return VerseChooserViewsKt.buildVerseChooserGraph((State) this.first, this.navController, (IVerseChooserViewModel) this.second, this.firstCallback, this.secondCallback, (MutableState) this.third, (NavGraphBuilder) builder);
        }
    }

    /**
     * The parameter order differs from the field layout: the view model goes to second and the
     * State goes to first.
     */
    public StoreGroupBuilder(IVerseChooserViewModel second, NavHostController navHostController, Function0 firstCallback, Function0 secondCallback, State first, MutableState third) {
        this.switching_field = 5;
        this.first = first;
        this.navController = navHostController;
        this.second = second;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        this.third = third;
    }
}
