/*
 * Single-argument lambda bound to a navigation back stack. It maps a navigation key to an entry,
 * content, destination or route from the main view, its popups or the settings screens. The int
 * given at construction picks the target function, and every target receives the back stack.
 */
package unnamed;

import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.navigation3.runtime.NavKey;

import quabevio.melvovio.fragments.main.views.MainViewKt;
import quabevio.melvovio.fragments.main.views.MainViewPopupsKt;
import quabevio.melvovio.settings.views.navigation.SettingsNavKey;
import quabevio.melvovio.settings.views.navigation.SettingsNavigationKt;

import kotlin.jvm.functions.Function1;

public final class MainNavigationLambda implements Function1 {
    public final int mode;
    public final SnapshotStateList backStack;

    public MainNavigationLambda(SnapshotStateList snapshotStateList, int i) {
        this.mode = i;
        this.backStack = snapshotStateList;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                return MainViewKt.mainEntryForKey(this.backStack, (NavKey)obj);
            case 1:
                return MainViewKt.mainContentForKey(this.backStack, (NavKey)obj);
            case 2:
                return MainViewKt.mainDestinationForKey(this.backStack, (NavKey)obj);
            case 3:
                return MainViewKt.mainRouteForKey(this.backStack, (NavKey)obj);
            case 4:
                return MainViewPopupsKt.popupEntryForKey(this.backStack, (NavKey)obj);
            case 5:
                return MainViewPopupsKt.popupContentForKey(this.backStack, (NavKey)obj);
            case 6:
                return MainViewPopupsKt.popupDestinationForKey(this.backStack, (NavKey)obj);
            default:
                return SettingsNavigationKt.settingsEntryForKey(this.backStack, (SettingsNavKey)obj);
        }
    }
}
