/*
 * Supplies list item content for two screens as a Function2 over a Composer and an int. Kind 0
 * calls SubscriptionVolumePickerScreenKt.volumeListContent, and any other kind calls
 * SyncLogItemScreenKt.syncLogContent, each with the captured list, action and index.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumePickerScreenKt;
import quabevio.melvovio.fragments.sync.views.SyncLogItemScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ListItemScreenLambda implements Function2 {
    public final int kind;
    public final List items;
    public final Function0 action;
    public final int index;

    /**
     * The last parameter is the kind and the third is the index; swapping them would silently
     * select the wrong screen.
     */
    public ListItemScreenLambda(List list, Function0 function0, int i, int i2) {
        this.kind = i2;
        this.items = list;
        this.action = function0;
        this.index = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return SubscriptionVolumePickerScreenKt.volumeListContent(this.items, this.action, this.index, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return SyncLogItemScreenKt.syncLogContent(this.items, this.action, this.index, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
