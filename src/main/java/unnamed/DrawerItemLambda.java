/*
 * Wraps one drawer entry's action as a no-argument Kotlin function. The selector fixed at
 * construction decides which DrawerItemsKt opener runs on invoke, always with the same view model
 * and navigator, and invoke returns that opener's result.
 */
package unnamed;

import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModel;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.DrawerItemsKt;
import quabevio.melvovio.fragments.drawer.views.navigation.IDrawerNavTo;

import kotlin.jvm.functions.Function0;

public final class DrawerItemLambda
        implements Function0 {
    // selects which drawer action is invoked
    public final int selector;

    /**
     * Both are passed unchanged to whichever opener runs; neither is checked for null here.
     */
    public final DrawerViewModel viewModel;
    public final IDrawerNavTo navigator;

    public DrawerItemLambda(DrawerViewModel viewModel, IDrawerNavTo navigator, int selector) {
        this.selector = selector;
        this.viewModel = viewModel;
        this.navigator = navigator;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return DrawerItemsKt.openRibbons(this.viewModel, this.navigator);
            case 1:
                return DrawerItemsKt.openSavedPassages(this.viewModel, this.navigator);
            case 2:
                return DrawerItemsKt.openTags(this.viewModel, this.navigator);
            case 3:
                return DrawerItemsKt.openRateUs(this.viewModel, this.navigator);
            case 4:
                return DrawerItemsKt.openMessages(this.viewModel, this.navigator);
            case 5:
                return DrawerItemsKt.openStore(this.viewModel, this.navigator);
            case 6:
                return DrawerItemsKt.openVotd(this.viewModel, this.navigator);
            case 7:
                return DrawerItemsKt.openVotdPreview(this.viewModel, this.navigator);
            case 8:
                return DrawerItemsKt.openHelp(this.viewModel, this.navigator);
            case 9:
                return DrawerItemsKt.openReadingHistory(this.viewModel, this.navigator);
            case 10:
                return DrawerItemsKt.openNotes(this.viewModel, this.navigator);
            // Any selector outside 0 to 10 lands here and opens highlights instead of failing.
            default:
                return DrawerItemsKt.openHighlights(this.viewModel, this.navigator);
        }
    }
}
