/*
 * Routes a value delivered through ValueCallback2 to one of three static handlers on
 * SubscriptionVolumePickerViewModel, chosen by lambdaId and given the captured view model first.
 */
package unnamed;

import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumePickerViewModel;

public final class VolumePickerCallback implements ValueCallback2 {
    // selects which view model handler receives the value
    public final int lambdaId;
    public final SubscriptionVolumePickerViewModel viewModel;

    public VolumePickerCallback(SubscriptionVolumePickerViewModel subscriptionVolumePickerViewModel, int lambdaId) {
        this.lambdaId = lambdaId;
        this.viewModel = subscriptionVolumePickerViewModel;
    }

    @Override
    public final void invoke_3(Object obj) {
        switch (this.lambdaId) {
            case 0:
                // Id 0 expects an Integer; the cast is to the boxed type, so null passes through.
                SubscriptionVolumePickerViewModel.onLockInVerifyResult(this.viewModel, (Integer) obj);
                return;
            case 1:
                SubscriptionVolumePickerViewModel.onInitialFeedResponse(this.viewModel, (CachedHttpResponse) obj);
                return;
            default:
                // Ids other than 0 and 1 also expect a CachedHttpResponse but reach
                // onRequestMoreResponse.
                SubscriptionVolumePickerViewModel.onRequestMoreResponse(this.viewModel, (CachedHttpResponse) obj);
                return;
        }
    }
}
