/*
 * Zero-argument function that defers a long-click on a subscription grid item to a Compose layout
 * helper. It passes along the stored enabled flag, item, both callbacks and haptic feedback. kind
 * 0 calls the phone grid's favourite long-click helper, and any other value calls the tablet
 * grid's card long-click helper.
 */
package unnamed;

import androidx.compose.ui.hapticfeedback.HapticFeedback;

import quabevio.melvovio.fragments.library.models.SubscriptionLibraryItem;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibraryPhoneGridSubscriptionKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibraryTabletGridSubscriptionKt;

import kotlin.jvm.functions.Function0;

public final class SubscriptionGridThunk implements Function0 {
    public final int kind;
    public final boolean enabled;
    public final SubscriptionLibraryItem item;
    public final Function0 callback;
    public final HapticFeedback hapticFeedback;
    public final Function0 otherCallback;

    public SubscriptionGridThunk(boolean z, SubscriptionLibraryItem subscriptionLibraryItem, Function0 function0, HapticFeedback hapticFeedback, Function0 function02, int i) {
        // kind comes from the last constructor argument, after all the values the helpers receive.
        this.kind = i;
        this.enabled = z;
        this.item = subscriptionLibraryItem;
        this.callback = function0;
        this.hapticFeedback = hapticFeedback;
        this.otherCallback = function02;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LibraryPhoneGridSubscriptionKt.onFavoriteLongClick(this.enabled, this.item, this.callback, this.hapticFeedback, this.otherCallback);
            default:
                return LibraryTabletGridSubscriptionKt.onCardLongClick(this.enabled, this.item, this.callback, this.hapticFeedback, this.otherCallback);
        }
    }
}
