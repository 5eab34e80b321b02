/*
 * Function2 that restarts one of three list composables: account creation, notifications or
 * storage overview. Each receives the same stored list and index plus the Composer and changed
 * value passed to invoke. Kinds 0 and 1 pick the first two, and every other value goes to the
 * storage list.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.account.views.AccountCreationScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen.NotificationsScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.storageOverviewScreen.StorageOverviewScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class ListScreenContent implements Function2 {
    public final int kind;
    public final List list;
    public final int index;

    /**
     * The list is kept by reference, so changes the caller makes to it later are seen on the next
     * invoke.
     */
    public ListScreenContent(List previousStrings, int index, int kind) {
        this.kind = kind;
        this.list = previousStrings;
        this.index = index;
    }

    @Override
    public final Object invoke(Object value$iv, Object p1) {
        int compositionIdentity$iv = this.kind;
        Composer composer$iv = (Composer) value$iv;
        int changed$iv = ((Integer) p1).intValue();
        switch (compositionIdentity$iv) {
            case 0:
                return AccountCreationScreenKt.accountListRestart(this.list, this.index, composer$iv, changed$iv);
            case 1:
                return NotificationsScreenKt.notificationListRestart(this.list, this.index, composer$iv, changed$iv);
            default:
                return StorageOverviewScreenKt.storageListRestart(this.list, this.index, composer$iv, changed$iv);
        }
    }
}
