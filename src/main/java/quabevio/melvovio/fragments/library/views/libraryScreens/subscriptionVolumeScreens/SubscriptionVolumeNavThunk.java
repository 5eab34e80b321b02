/*
 * Provides a no-argument callback for the subscription volume picker and browse screens, casting
 * target according to index. Indices 0 and 1 read a LazyListState and report whether the last list
 * item is visible, each through its own screen's check. Other indices navigate from a
 * NavHostController to the renew-previous screen.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.navigation.NavHostController;

import kotlin.jvm.functions.Function0;

// Lambda function invoker for SubscriptionVolumeScreen
public final class SubscriptionVolumeNavThunk implements Function0 {
    public final int index;
    public final Object target;

    public SubscriptionVolumeNavThunk(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                {
                    LazyListState listState = (LazyListState)target;
                    return SubscriptionVolumePickerScreenKt$SubscriptionVolumePickerScreen$2.isLastItemVisible(listState);
                }

            case 1:
                {
                    LazyListState listState = (LazyListState)target;
                    return SubscriptionVolumeSimpleBrowseScreenKt$SubscriptionVolumeSimpleBrowseScreen$2.isLastItemVisible(listState);
                }

            // target must be a NavHostController for any index other than 0 or 1, or the cast
            // throws ClassCastException.
            default:
                {
                    NavHostController navController = (NavHostController)target;
                    return SubscriptionVolumePickerScreenKt$SubscriptionVolumePickerScreen$1.navigateToRenewPrevious(navController);
                }
        }
    }

}
