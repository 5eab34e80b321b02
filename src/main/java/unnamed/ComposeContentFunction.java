/*
 * Adapts a Compose content lambda: invoke casts its two arguments to the Composer and an int, then
 * forwards them with the captured list, flag, callback and index to one of two composable
 * functions chosen by variant.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenuKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.notificationsScreen.NotificationsScreenKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeContentFunction implements Function2 {
    public final int variant;
    public final List items;
    public final boolean enabled;
    public final Function0 onClick;
    public final int index;

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return LibraryOverflowMenuKt.recomposeLibraryOverflowMenu(this.items, this.enabled, this.onClick, this.index, composer, intValue);
            default:
                return NotificationsScreenKt.updatesItemContent(this.items, this.enabled, this.onClick, this.index, composer, intValue);
        }
    }

    /**
     * Variant 1 (list before flag) renders through NotificationsScreenKt.updatesItemContent.
     */
    public ComposeContentFunction(List list, boolean z, Function0 function0, int i) {
        this.variant = 1;
        this.items = list;
        this.enabled = z;
        this.onClick = function0;
        this.index = i;
    }

    /**
     * Variant 0 (flag before list) renders through
     * LibraryOverflowMenuKt.recomposeLibraryOverflowMenu; only the parameter order tells the two
     * constructors apart.
     */
    public ComposeContentFunction(boolean z, List list, Function0 function0, int i) {
        this.variant = 0;
        this.enabled = z;
        this.items = list;
        this.onClick = function0;
        this.index = i;
    }
}
