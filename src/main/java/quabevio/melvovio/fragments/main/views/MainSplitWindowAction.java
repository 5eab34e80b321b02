/*
 * Holds a SplitWindowViewModel for a no-argument callback that passes it to a closeSplitWindow
 * helper. Variant 0 uses the landscape layout helper and any other value uses the portrait one,
 * with identical arguments.
 */
package quabevio.melvovio.fragments.main.views;

import quabevio.melvovio.fragments.split.viewModels.SplitWindowViewModel;

import kotlin.jvm.functions.Function0;

public final class MainSplitWindowAction implements Function0 {
    public final int variant;
    public final SplitWindowViewModel viewModel;

    public MainSplitWindowAction(SplitWindowViewModel splitWindowViewModel, int i) {
        this.variant = i;
        this.viewModel = splitWindowViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.variant;
        SplitWindowViewModel splitWindowViewModel = this.viewModel;
        switch (i) {
            case 0:
                return MainViewKt$LandscapeLayout$1$1$2.closeSplitWindow(splitWindowViewModel);
            default:
                return MainViewKt$PortraitLayout$1$1$2.closeSplitWindow(splitWindowViewModel);
        }
    }
}
