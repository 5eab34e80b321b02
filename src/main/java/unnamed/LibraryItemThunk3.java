/*
 * Zero-argument function that defers a library item event to a Compose view helper, passing it the
 * stored callback and subscription item. kind picks the helper: 0 click, 1 open, 2 select, 3
 * details, 4 menu, and any other value the action helper.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.SubscriptionLibraryItem;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LibraryItemThunk3 implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final SubscriptionLibraryItem item;

    public LibraryItemThunk3(Function1 function1, SubscriptionLibraryItem subscriptionLibraryItem, int i) {
        // kind comes from the last constructor argument, after the callback and item.
        this.kind = i;
        this.callback = function1;
        this.item = subscriptionLibraryItem;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LibraryItemViewKt.onItemClick(this.callback, this.item);
            case 1:
                return LibraryItemViewKt.onItemOpen(this.callback, this.item);
            case 2:
                return LibraryItemViewKt.onItemSelect(this.callback, this.item);
            case 3:
                return LibraryItemViewKt.onItemDetails(this.callback, this.item);
            case 4:
                return LibraryItemViewKt.onItemMenu(this.callback, this.item);
            default:
                return LibraryItemViewKt.onItemAction(this.callback, this.item);
        }
    }
}
