/*
 * Calls the Compose function for one drawer entry. invoke receives the Composer and an Integer,
 * and the constructor's last argument (itemKind) picks which of six drawer-item functions it
 * calls. Kinds 0 to 4 select the highlights, history, notes, ribbon and saved-passages functions,
 * and any other value falls through to the tags function. Every branch passes the same captured
 * click handlers, drawer item, sub-item list, trailing content, badge handler and $flags, in one
 * fixed order, followed by the Composer and the unboxed integer.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.HighlightsItemKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.HistoryItemKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.NotesItemKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.RibbonItemKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.SavedPassagesItemKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.TagsItemKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DrawerItemComposable implements Function2 {
    // Selects which drawer item composable is invoked.
    public final int itemKind;
    /**
     * $flags is not read here; it is handed unchanged to whichever function invoke selects.
     */
    public final int $flags;
    public final Function0 $onClick;
    public final Function0 $onLongClick;
    public final DrawerItemsEnum drawerItem;
    public final List subItems;
    public final Function2 trailingContent;
    public final Function1 onBadgeClick;

    /**
     * Parameters are not in field order: the last int, i2, becomes itemKind and the one before it,
     * i, becomes $flags, so swapping them would send the flags value into the switch.
     */
    public DrawerItemComposable(Function0 function0, DrawerItemsEnum drawerItemsEnum, List list, Function0 function02, Function2 function2, Function1 function1, int i, int i2) {
        this.itemKind = i2;
        this.$onClick = function0;
        this.drawerItem = drawerItemsEnum;
        this.subItems = list;
        this.$onLongClick = function02;
        this.trailingContent = function2;
        this.onBadgeClick = function1;
        this.$flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each case casts obj to Composer and unboxes obj2, so an argument of another type throws
        // ClassCastException, and a null obj2 throws NullPointerException, before any drawer
        // function runs.
        switch (this.itemKind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return HighlightsItemKt.invokeHighlightsItem(this.$onClick, this.drawerItem, this.subItems, this.$onLongClick, this.trailingContent, this.onBadgeClick, this.$flags, composer, intValue);
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return HistoryItemKt.invokeHistoryItem(this.$onClick, this.drawerItem, this.subItems, this.$onLongClick, this.trailingContent, this.onBadgeClick, this.$flags, composer2, intValue2);
            case 2:
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                return NotesItemKt.notesItemRestart(this.$onClick, this.drawerItem, this.subItems, this.$onLongClick, this.trailingContent, this.onBadgeClick, this.$flags, composer3, intValue3);
            case 3:
                Composer composer4 = (Composer) obj;
                int intValue4 = ((Integer) obj2).intValue();
                return RibbonItemKt.recomposeRibbonItem(this.$onClick, this.drawerItem, this.subItems, this.$onLongClick, this.trailingContent, this.onBadgeClick, this.$flags, composer4, intValue4);
            case 4:
                Composer composer5 = (Composer) obj;
                int intValue5 = ((Integer) obj2).intValue();
                return SavedPassagesItemKt.recomposeSavedPassagesItem(this.$onClick, this.drawerItem, this.subItems, this.$onLongClick, this.trailingContent, this.onBadgeClick, this.$flags, composer5, intValue5);
            // Any itemKind other than 0 to 4, negatives included, lands here, so an unexpected
            // kind calls the tags function instead of failing.
            default:
                Composer composer6 = (Composer) obj;
                int intValue6 = ((Integer) obj2).intValue();
                return TagsItemKt.invokeTagsItem(this.$onClick, this.drawerItem, this.subItems, this.$onLongClick, this.trailingContent, this.onBadgeClick, this.$flags, composer6, intValue6);
        }
    }
}
