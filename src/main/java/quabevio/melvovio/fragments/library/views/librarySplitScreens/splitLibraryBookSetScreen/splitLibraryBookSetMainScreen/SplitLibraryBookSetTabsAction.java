/*
 * Turns a tab click into a no-argument callback by storing the tab-selection Function1 and the
 * route it should receive. When invoked, it forwards both to one of two helpers that share the
 * runTabClick name but belong to different classes.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen;

import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.navigation.SplitLibraryBookSetMainScreenRoutes;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SplitLibraryBookSetTabsAction implements Function0 {
    public final int variant;
    public final Function1 onTabSelected;
    public final SplitLibraryBookSetMainScreenRoutes route;

    public SplitLibraryBookSetTabsAction(Function1 onTabSelected, SplitLibraryBookSetMainScreenRoutes splitLibraryBookSetMainScreenRoutes, int i) {
        this.variant = i;
        this.onTabSelected = onTabSelected;
        this.route = splitLibraryBookSetMainScreenRoutes;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.variant;
        Function1 onTabSelected = this.onTabSelected;
        SplitLibraryBookSetMainScreenRoutes splitLibraryBookSetMainScreenRoutes = this.route;
        // Only variant 0 reaches the first helper and every other integer uses the second, so a
        // new variant code needs its own case above the default.
        switch (i) {
            case 0:
                return SplitLibraryBookSetTopBarKt$SplitLibraryBookSetTopBarTabs$3.runTabClick(onTabSelected, splitLibraryBookSetMainScreenRoutes);
            default:
                return SplitLibraryBookSetTopBarKt$SplitLibraryBookSetTopBarTabs$3$1$2.runTabClick(onTabSelected, splitLibraryBookSetMainScreenRoutes);
        }
    }
}
