/*
 * Adapts a lookup view model to a one-argument function: kind 0 sends a String to onQueryChanged,
 * and any other kind sends an Integer to setLastItemIndex.
 */
package unnamed;

import quabevio.melvovio.fragments.study.viewModels.LookupViewModel;

import kotlin.jvm.functions.Function1;

public final class LookupViewModelCallback implements Function1 {
    public final int kind;
    public final LookupViewModel viewModel;

    public LookupViewModelCallback(LookupViewModel lookupViewModel, int i) {
        this.kind = i;
        this.viewModel = lookupViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // For a nonzero kind, a null argument throws NullPointerException when it is unboxed.
        return this.kind != 0 ? LookupViewModel.setLastItemIndex(this.viewModel, ((Integer) obj).intValue()) : LookupViewModel.onQueryChanged(this.viewModel, (String) obj);
    }
}
