/*
 * Captures up to five values at creation and, when later called with one argument, passes those
 * values plus that argument to one of eight helpers. The meaning of the argument changes with
 * kind: a disposable effect scope, an input-method request, a lazy list scope, an Android context,
 * or a navigation graph builder. Because the slots are typed Object, each branch casts them back,
 * and a mismatch between the values stored and the kind throws ClassCastException when invoke
 * runs, not at construction. The two typed constructors fix kind at 5 and 7 and place their
 * arguments in the slots those branches read.
 */
package unnamed;

import android.content.Context;

import androidx.activity.compose.ActivityResultLauncherHolder;
import androidx.activity.compose.ActivityResultRegistryKt;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.compose.animation.core.AnimationSpec;
import androidx.compose.animation.core.DecayAnimationSpec;
import androidx.compose.foundation.gestures.AnchoredDraggableState;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter;
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.text.input.ImeOptions;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.unit.Density;
import androidx.navigation.NavGraphBuilder;
import androidx.navigation.NavHostController;
import androidx.navigation3.runtime.DecoratedNavEntriesKt;

import quabevio.melvovio.account.viewmodels.IAccountViewModel;
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel;
import quabevio.melvovio.firstRun.viewModels.IGatherInterestViewModel;
import quabevio.melvovio.firstRun.views.FirstRunNavigationKt;
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum;
import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemListedKt;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.navigation.LibraryNavigationKt;
import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel;
import quabevio.melvovio.fragments.reader.view.BibleWebViewKt;
import quabevio.melvovio.fragments.subscriptions.viewModels.ShowSubscriptionAtLocationViewModel;
import quabevio.melvovio.store.viewModels.RecommendedSubscriptionAdViewModel;
import quabevio.melvovio.store.viewModels.WishListViewModel;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Single-argument callback with five captured values; kind selects the target
public final class ComposeEffectInvoker implements Function1 {
    /**
     * Values 0 to 6 select explicit branches; any other value runs the library navigation graph
     * branch.
     */
    public final int kind;
    /**
     * Slot names follow the general constructor's argument order, not each target's parameter
     * order: kind 5 reads fifth before fourth, and kind 7 passes third first.
     */
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object first;

    public ComposeEffectInvoker(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
    }

    @Override
    public final Object invoke(Object obj) {
        // For example, with kind 7 built from (route, libraryVm, adVm, wishVm, navController),
        // invoke(builder) calls buildLibraryGraph(route, libraryVm, adVm, wishVm, navController,
        // builder).
        switch (this.kind) {
            case 0:
                // Kind 0 registers the result launcher from the holder, registry, key string,
                // contract and state, tied to the effect scope passed in.
                return ActivityResultRegistryKt.b((ActivityResultLauncherHolder) this.first, (ActivityResultRegistry) this.second, (String) this.third, (ActivityResultContract) this.fourth, (State) this.fifth, (DisposableEffectScope) obj);
            case 1:
                return ((AnchoredDraggableState.Companion) null).h((Function1) this.first, (Function0) this.second, (AnimationSpec) this.third, (DecayAnimationSpec) this.fourth, (Function1) this.fifth, obj);
            case 2:
                return AndroidLegacyPlatformTextInputServiceAdapter.a((TextFieldValue) this.first, (AndroidLegacyPlatformTextInputServiceAdapter) this.second, (ImeOptions) this.third, (Function1) this.fourth, (Function1) this.fifth, (LegacyTextInputMethodRequest) obj);
            case 3:
                // Kind 3 adds sub-list items into the lazy list scope supplied by the caller.
                return BasicDrawerItemListedKt.populateSubListItems((List) this.first, (LazyListState) this.second, (DrawerItemsEnum) this.third, (MutableState) this.fourth, (Function2) this.fifth, (LazyListScope) obj);
            case 4:
                // Kind 4 receives an Android context and returns whatever the web view factory
                // builds from the captured state.
                return BibleWebViewKt.createBibleWebView((QuabeVioStateModel) this.first, (MutableState) this.second, (HighlightColor) this.third, (Density) this.fourth, (MutableState) this.fifth, (Context) obj);
            case 5:
                // The state in fifth is passed before the one in fourth, matching how the kind 5
                // constructor stored them, so the states reach the helper in constructor argument
                // order.
                return DecoratedNavEntriesKt.a(this.first, (Set) this.second, (Set) this.third, (State) this.fifth, (State) this.fourth, (DisposableEffectScope) obj);
            case 6:
                return FirstRunNavigationKt.firstRunSubgraph((NavHostController) this.first, (IBibleChooserViewModel) this.second, (IGatherInterestViewModel) this.third, (IAccountViewModel) this.fourth, (ShowSubscriptionAtLocationViewModel) this.fifth, (NavGraphBuilder) obj);
            default:
                // The string sits in third but is passed first, undoing the slot placement in the
                // kind 7 constructor.
                return LibraryNavigationKt.buildLibraryGraph((String) this.third, (LibraryViewModel) this.first, (RecommendedSubscriptionAdViewModel) this.second, (WishListViewModel) this.fourth, (NavHostController) this.fifth, (NavGraphBuilder) obj);
        }
    }

    /**
     * The first State goes to fifth and the second to fourth; together with the swapped read in
     * invoke, the helper receives them as state then state2.
     */
    public ComposeEffectInvoker(Object obj, Set set, Set set2, State state, State state2) {
        this.kind = 5;
        this.first = obj;
        this.second = set;
        this.third = set2;
        this.fifth = state;
        this.fourth = state2;
    }

    /**
     * The route string is stored in third and the view models shift forward, matching the argument
     * order the kind 7 branch reads.
     */
    public ComposeEffectInvoker(String str, LibraryViewModel libraryViewModel, RecommendedSubscriptionAdViewModel recommendedSubscriptionAdViewModel, WishListViewModel wishListViewModel, NavHostController navHostController) {
        this.kind = 7;
        this.third = str;
        this.first = libraryViewModel;
        this.second = recommendedSubscriptionAdViewModel;
        this.fourth = wishListViewModel;
        this.fifth = navHostController;
    }
}
