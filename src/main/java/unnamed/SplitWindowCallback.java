/*
 * Adapts SplitWindowViewModel callbacks to Function1 so that UI code can pass a single-argument
 * lambda; the argument is cast to what the chosen callback needs.
 */
package unnamed;

import quabevio.melvovio.common.navigation.Nav3Controller;
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum;
import quabevio.melvovio.fragments.split.viewModels.SplitWindowViewModel;

import kotlin.jvm.functions.Function1;

// Lambda holder; kind selects which SplitWindowViewModel callback runs
public final class SplitWindowCallback implements Function1 {
    /**
     * 0 handles tab selection, 1 the parallel split ratio, 2 the notes split ratio, 3 sets the Rg
     * navigation controller, and anything else sets the lookup navigation controller.
     */
    public final int kind;
    public final SplitWindowViewModel viewModel;

    public SplitWindowCallback(SplitWindowViewModel viewModel, int kind) {
        super();
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object ignore) {
        switch (this.kind) {
            case 0: {
                var tab = (SplitWindowTabsEnum)ignore;
                return SplitWindowViewModel.onSplitTabSelected(this.viewModel, tab);
            }
            case 1: {
                // Unboxing the Float into a float makes a null argument throw NullPointerException
                // here, before the view model is reached; case 2 behaves the same.
                float ratio = (Float)ignore;
                return SplitWindowViewModel.onParallelSplitChanged(this.viewModel, ratio);
            }
            case 2: {
                float ratio = (Float)ignore;
                return SplitWindowViewModel.onNotesSplitChanged(this.viewModel, ratio);
            }
            case 3:
                return SplitWindowViewModel.setRgNavController(this.viewModel, (Nav3Controller)ignore);
            default:
                return SplitWindowViewModel.setLookupNavController(this.viewModel, (Nav3Controller)ignore);
        }
    }
}
