/*
 * Implements a Kotlin no-argument function whose variant picks one of thirty fixed calls and
 * returns its result. No argument is involved and nothing is cached, so each invoke makes its call
 * again. Variants 0 to 28 each map to one call, and every other value, including negatives, goes
 * to the wishlist action of the notifications screen.
 */
package unnamed;

import androidx.activity.compose.LocalFullyDrawnReporterOwner;
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner;
import androidx.lifecycle.compose.LocalLifecycleOwnerKt;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import androidx.navigation3.ui.LocalNavAnimatedContentScopeKt;
import androidx.navigationevent.compose.LocalNavigationEventDispatcherOwner;
import androidx.navigationevent.compose.NavigationEventHandlerKt;
import androidx.savedstate.compose.LocalSavedStateRegistryOwnerKt;

import quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen.ManageAudioDownloadsScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen.NotificationsScreenKt;
import quabevio.melvovio.fragments.main.util.MainViewBackHandler;
import quabevio.melvovio.fragments.main.views.MainViewFirstLaunchKt;
import quabevio.melvovio.fragments.main.views.MainViewPopupsKt;
import quabevio.melvovio.messaging.views.navigation.MessagesScreenNavKey;

import kotlin.jvm.functions.Function0;

public final class ProviderGetter implements Function0 {
    /**
     * Fixed at construction; a new instance is needed to select a different call.
     */
    public final int variant;

    public ProviderGetter(int variant) {
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int variant = this.variant;
        switch (variant) {
            // Variants 0 to 6 call a() on the listed AndroidX classes, one class per variant.
            case 0:
                return LocalFullyDrawnReporterOwner.a();
            case 1:
                return LocalLifecycleOwnerKt.a();
            case 2:
                return LocalNavAnimatedContentScopeKt.a();
            case 3:
                return LocalNavigationEventDispatcherOwner.a();
            case 4:
                return LocalOnBackPressedDispatcherOwner.a();
            case 5:
                return LocalSavedStateRegistryOwnerKt.a();
            case 6:
                return LocalViewModelStoreOwner.a();
            case 7:
                // Variants 7 to 11 return main view back, first-launch and popup callbacks.
                return MainViewBackHandler.defaultSplitBackPressed();
            case 8:
                return MainViewFirstLaunchKt.onPrivacyPopupDismissed();
            case 9:
                return MainViewFirstLaunchKt.onFirstRunTutorialDismissed();
            case 10:
                return MainViewPopupsKt.doNothingInCenteredPopupCallback();
            case 11:
                return MainViewPopupsKt.doNothingInCenteredPopup();
            case 12:
                // Variants 12 to 16 return the audio download screen's initial modes and empty
                // actions.
                return ManageAudioDownloadsScreenKt.initialSelectionMode();
            case 13:
                return ManageAudioDownloadsScreenKt.initialEditMode();
            case 14:
                return ManageAudioDownloadsScreenKt.emptyDeleteAction();
            case 15:
                return ManageAudioDownloadsScreenKt.emptySelectAction();
            case 16:
                return ManageAudioDownloadsScreenKt.emptyDismissAction();
            case 17:
                // Variants 17 and 18 return the serializers of the two message screen navigation
                // keys.
                return MessagesScreenNavKey.MessageListScreen.INSTANCE.serializer();
            case 18:
                return MessagesScreenNavKey.MessageSettingsScreen.INSTANCE.serializer();
            case 19:
                // Variants 19 to 28 each call a different function of NavigationEventHandlerKt.
                return NavigationEventHandlerKt.f();
            case 20:
                return NavigationEventHandlerKt.c();
            case 21:
                return NavigationEventHandlerKt.o();
            case 22:
                return NavigationEventHandlerKt.a();
            case 23:
                return NavigationEventHandlerKt.l();
            case 24:
                return NavigationEventHandlerKt.m();
            case 25:
                return NavigationEventHandlerKt.e();
            case 26:
                return NavigationEventHandlerKt.n();
            case 27:
                return NavigationEventHandlerKt.h();
            case 28:
                return NavigationEventHandlerKt.i();
            // Reached for 29 and above and for negative values.
            default:
                return NotificationsScreenKt.emptyWishlistItemAction();
        }
    }
}
