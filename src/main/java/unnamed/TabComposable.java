/*
 * Acts as a two-argument composable lambda that re-runs one of three views with captured arguments
 * when Compose calls invoke with its Composer and an int. kind selects the view: 0 the library
 * image, 1 the store tab, and other values the split-window bottom bar tab. target holds a click
 * action for kind 0 and an enum value otherwise, and invoke casts it back to match.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.fragments.library.views.common.LibraryImageViewKt;
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum;
import quabevio.melvovio.fragments.split.views.common.SplitWindowBottomBarKt;
import quabevio.melvovio.store.views.MainStoreScreenKt;
import quabevio.melvovio.store.views.navigation.StoreTabsEnum;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TabComposable implements Function2 {
    public final int kind;
    public final Object target;
    public final boolean selected;
    public final Modifier modifier;
    /**
     * changed and defaults are passed through unchanged to whichever view function invoke calls.
     */
    public final int changed;
    public final int defaults;

    /**
     * Callers must pass 1 for a StoreTabsEnum, or 2 or more for a SplitWindowTabsEnum; passing 0
     * would make invoke cast the enum to Function0 and throw ClassCastException.
     */
    public TabComposable(Enum r2, boolean z, Modifier modifier, int i, int i2, int i3) {
        this.kind = i3;
        this.target = r2;
        this.selected = z;
        this.modifier = modifier;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Function0 function0 = (Function0) this.target;
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                return LibraryImageViewKt.recomposeLibraryImage(this.selected, function0, this.modifier, this.changed, this.defaults, composer, intValue);
            case 1:
                StoreTabsEnum storeTabsEnum = (StoreTabsEnum) this.target;
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                return MainStoreScreenKt.recomposeStoreTab(storeTabsEnum, this.selected, this.modifier, this.changed, this.defaults, composer2, intValue2);
            default:
                SplitWindowTabsEnum splitWindowTabsEnum = (SplitWindowTabsEnum) this.target;
                Composer composer3 = (Composer) obj;
                int intValue3 = (Integer) obj2;
                return SplitWindowBottomBarKt.recomposeBottomBarTab(splitWindowTabsEnum, this.selected, this.modifier, this.changed, this.defaults, composer3, intValue3);
        }
    }

    /**
     * Always sets kind 0, pairing the flag with a click action for the library image.
     */
    public TabComposable(boolean z, Function0 function0, Modifier modifier, int i, int i2) {
        this.kind = 0;
        this.selected = z;
        this.target = function0;
        this.modifier = modifier;
        this.changed = i;
        this.defaults = i2;
    }
}
