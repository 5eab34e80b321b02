/*
 * Puts three different one-argument callbacks behind one Kotlin Function1. The constructor
 * captures a target, an argument and a selector. Each invoke passes that captured pair, plus the
 * call's own argument, to one static helper picked by the selector. The captured values are typed
 * as Object and cast only when invoke runs, so a wrong pairing throws ClassCastException then.
 */
package quabevio.melvovio.fragments.search.views.navigation;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.lifecycle.LifecycleOwner;

import quabevio.melvovio.fragments.search.viewModels.SearchBookContentViewModel;
import quabevio.melvovio.fragments.search.viewModels.SetSearchRangeViewModel;

import kotlin.jvm.functions.Function1;

public final class SearchNavigationInvoker implements Function1 {
    // Picks which lambda body invoke runs.
    public final int selector;
    /**
     * Passed to the helper first: a Function1 for selector 0 and a LifecycleOwner for any other
     * selector.
     */
    public final Object target;
    /**
     * Passed second: the ChooseWordToSearchScreen key for selector 0 and a view model otherwise.
     */
    public final Object argument;

    public SearchNavigationInvoker(Object target, Object argument, int selector) {
        this.selector = selector;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (selector) {
            case 0:
                return SearchBookContentNavigationKt$chooseWordToSearch$1.navigateToSearchWord((Function1) this.target, (SearchBookContentScreenNavKey.ChooseWordToSearchScreen) this.argument, (String) p1);
            case 1:
                return SearchBookContentNavigationKt$searchBookContentScreen$1.addLifecycleObserver((LifecycleOwner) this.target, (SearchBookContentViewModel) this.argument, (DisposableEffectScope) p1);
            // Any selector other than 0 or 1, including negative values, runs this branch.
            default:
                return SearchBookContentNavigationKt$setSearchRangeScreen$1.observeLifecycle((LifecycleOwner) this.target, (SetSearchRangeViewModel) this.argument, (DisposableEffectScope) p1);
        }
    }
}
