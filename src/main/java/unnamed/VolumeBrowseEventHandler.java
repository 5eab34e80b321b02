/*
 * Receives a loaded result through the invoke_3 callback and passes it, cast to
 * CachedHttpResponse, to the captured browse view model. Kind 0 sends it to onMoreProductsLoaded
 * and any other value to onInitialFeedLoaded.
 */
package unnamed;

import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumeSimpleBrowseViewModel;

public final class VolumeBrowseEventHandler implements ValueCallback2 {
    // Selects which load handler is run
    public final int kind;
    public final SubscriptionVolumeSimpleBrowseViewModel viewModel;

    public VolumeBrowseEventHandler(SubscriptionVolumeSimpleBrowseViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void invoke_3(Object result) {
        switch (this.kind) {
            case 0:
                // A result of another type throws ClassCastException here rather than reaching the
                // view model.
                SubscriptionVolumeSimpleBrowseViewModel.onMoreProductsLoaded(this.viewModel, (CachedHttpResponse) result);
                return;
            default:
                SubscriptionVolumeSimpleBrowseViewModel.onInitialFeedLoaded(this.viewModel, (CachedHttpResponse) result);
                return;
        }
    }
}
