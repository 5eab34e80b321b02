/*
 * Produces a DisposableEffectScope callback that pairs a view model with a LifecycleOwner. Invoke
 * passes the owner, the view model and the scope to an observeLifecycle helper chosen by the
 * variant code.
 */
package quabevio.melvovio.fragments.library.views.navigation;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumePickerViewModel;
import quabevio.melvovio.fragments.library.viewModels.SubscriptionVolumesViewModel;

import kotlin.jvm.functions.Function1;

public final class SubscriptionVolumeAction implements Function1 {
    public final int variant;
    public final LifecycleOwner lifecycleOwner;
    /**
     * Stored as the base ViewModel type and narrowed only in invoke, so the constructor accepts
     * any view model; the concrete class must match the variant or the cast fails then.
     */
    public final ViewModel viewModel;

    public SubscriptionVolumeAction(LifecycleOwner lifecycleOwner, ViewModel viewModel, int i) {
        this.variant = i;
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        int i = this.variant;
        LifecycleOwner lifecycleOwner = this.lifecycleOwner;
        // Variant 0 requires a SubscriptionVolumesViewModel, and any other variant requires a
        // SubscriptionVolumePickerViewModel.
        switch (i) {
            case 0:
                SubscriptionVolumesViewModel subscriptionVolumesViewModel = (SubscriptionVolumesViewModel) this.viewModel;
                return LibraryNavigationKt$subscriptionVolume$3.observeLifecycle(lifecycleOwner, subscriptionVolumesViewModel, (DisposableEffectScope) argument);
            default:
                SubscriptionVolumePickerViewModel subscriptionVolumePickerViewModel = (SubscriptionVolumePickerViewModel) this.viewModel;
                return LibraryNavigationKt$subscriptionVolume$6.observeLifecycle(lifecycleOwner, subscriptionVolumePickerViewModel, (DisposableEffectScope) argument);
        }
    }
}
