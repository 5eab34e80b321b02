/*
 * Deferred call that passes the stored action and flag to one of three screen helpers, chosen by
 * kind. Kind 0 goes to the search-range book toggle, 1 to the results-filter book toggle, and any
 * other value to the library top bar expand.
 */
package unnamed;

import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.LibraryTopBarKt;
import quabevio.melvovio.fragments.search.views.CreateOrEditSearchRangeScreenKt;
import quabevio.melvovio.fragments.search.views.FilterResultsByBookScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeferredScreenAction implements Function0 {
    public final Function1 action;
    public final boolean flag;
    public final int kind;

    public DeferredScreenAction(int kind, Function1 action, boolean flag) {
        this.kind = kind;
        this.action = action;
        this.flag = flag;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CreateOrEditSearchRangeScreenKt.toggleBookChecked(this.action, this.flag);
            case 1:
                return FilterResultsByBookScreenKt.toggleBookChecked(this.action, this.flag);
            default:
                return LibraryTopBarKt.expandIfNotOpen(this.action, this.flag);
        }
    }

    /**
     * Always selects kind 2, with the arguments given in flag-first order.
     */
    public DeferredScreenAction(boolean flag, Function1 action) {
        this.kind = 2;
        this.flag = flag;
        this.action = action;
    }
}
