/*
 * Supplies a stateless no-argument callback for the volume picker screen that returns whatever the
 * picker's noOp helper returns.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens;

import kotlin.jvm.functions.Function0;

// Lambda function invoker for SubscriptionVolumePickerScreen
public final class VolumePickerDefaultAction implements Function0 {
    @Override
    public final Object invoke() {
        return SubscriptionVolumePickerScreenKt$SubscriptionVolumePickerScreen$2.noOp();
    }

}
