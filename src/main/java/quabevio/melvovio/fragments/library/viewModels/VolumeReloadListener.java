/*
 * A response callback that hands a CachedHttpResponse to one of two view model handlers, chosen by
 * kind. The stored view model's type must match kind, or the cast in invoke_3 throws
 * ClassCastException.
 */
package quabevio.melvovio.fragments.library.viewModels;

import androidx.lifecycle.ViewModel;

import unnamed.ValueCallback2;
import unnamed.CachedHttpResponse;

public final class VolumeReloadListener implements ValueCallback2 {

    // selects which view model handler invoke() runs
    public final int kind;
    public final ViewModel viewModel;

    public VolumeReloadListener(ViewModel viewModel, int i) {
        this.kind = i;
        this.viewModel = viewModel;
    }

    @Override
    public final void invoke_3(Object obj) {
        switch (this.kind) {
            case 0:
                SubscriptionVolumePickerViewModel$reloadVolumesChosen$1.handleResponse((SubscriptionVolumePickerViewModel) this.viewModel, (CachedHttpResponse) obj);
                return;
            // Every kind other than 0 takes this branch, so viewModel must then be a
            // SubscriptionVolumesViewModel.
            default:
                SubscriptionVolumesViewModel$reload$1.handleResponse((SubscriptionVolumesViewModel) this.viewModel, (CachedHttpResponse) obj);
                return;
        }
    }
}
