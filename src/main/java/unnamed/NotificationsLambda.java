/*
 * Compose content lambda that recomposes one element of the notifications screen for a captured
 * library item and index. Mode 0 recomposes the item; any other mode recomposes the row.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen.NotificationsScreenKt;

import kotlin.jvm.functions.Function2;

public final class NotificationsLambda implements Function2 {
    public final int mode;
    public final ILibraryItem item;
    public final int index;

    public NotificationsLambda(ILibraryItem item, int index, int mode) {
        this.mode = mode;
        this.item = item;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int i = this.mode;
        Composer composer = (Composer) composerObj;
        // Unboxing happens before the switch, so a null flag value throws whichever mode is set.
        int intValue = ((Integer) changedObj).intValue();
        switch (i) {
            case 0: {
                ILibraryItem item = this.item;
                return NotificationsScreenKt.recomposeNotificationItem(item, this.index, composer, intValue);
            }
            default: {
                ILibraryItem item = this.item;
                return NotificationsScreenKt.recomposeNotificationRow(item, this.index, composer, intValue);
            }
        }
    }
}
