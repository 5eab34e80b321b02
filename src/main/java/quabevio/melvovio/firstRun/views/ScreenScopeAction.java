/*
 * Combines two values captured at construction with the argument given on invoke and passes all
 * three to one of three first-run handlers, returning its result.
 */
package quabevio.melvovio.firstRun.views;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.State;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.NavHostController;

import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel;
import quabevio.melvovio.firstRun.viewModels.IGatherInterestViewModel;
import quabevio.melvovio.fragments.subscriptions.viewModels.ShowSubscriptionAtLocationViewModel;
import quabevio.melvovio.util.LoginManager;

import kotlin.jvm.functions.Function1;

/**
 * One-argument first-run callback with two captured values; {@code selector} picks the handler.
 */
public final class ScreenScopeAction implements Function1 {
    public final Object first;
    public final Object second;
    public final int selector;

    public ScreenScopeAction(Object first, Object second, int selector) {
        this.selector = selector;
        this.first = first;
        this.second = second;
    }

    /**
     * Types by selector: 0 takes a NavHostController, a ShowSubscriptionAtLocationViewModel and an
     * OTAccountAction argument; 1 a LifecycleOwner, an IBibleChooserViewModel and a
     * DisposableEffectScope; 2 or any other value a State, an IGatherInterestViewModel and a
     * LazyListScope. The casts run only at invoke, so a mismatched construction throws
     * ClassCastException then.
     */
    @Override public Object invoke(Object obj) {
        switch (this.selector) {
            case 0: return FirstRunNavigationKt$firstRun$20.handleAccountAction(
                    (NavHostController) this.first,
                    (ShowSubscriptionAtLocationViewModel) this.second,
                    (LoginManager.OTAccountAction) obj);
            case 1: return FirstRunNavigationKt$firstRun$5.observeBibleChooserLifecycle(
                    (LifecycleOwner) this.first,
                    (IBibleChooserViewModel) this.second,
                    (DisposableEffectScope) obj);
            default: return GatherInterestScreenKt$GatherInterestScreen$4.populateInterests(
                    (State) this.first,
                    (IGatherInterestViewModel) this.second,
                    (LazyListScope) obj);
        }
    }
}
