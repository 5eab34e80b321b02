package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen;

/**
 * Passes a fixed route to onRouteSelected when invoked. Both cases give the same two arguments to
 * different helpers.
 */
public final class BookSetTopBarTabsDispatcher implements kotlin.jvm.functions.Function0 {
    // Selects which tab callback this instance runs.
    public final int index;
    public final kotlin.jvm.functions.Function1 onRouteSelected;
    public final quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenRoutes route;

    public BookSetTopBarTabsDispatcher(kotlin.jvm.functions.Function1 function1, quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenRoutes bookSetMainScreenRoutes, int i) {
        this.index = i;
        this.onRouteSelected = function1;
        this.route = bookSetMainScreenRoutes;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return BookSetTopBarKt$BookSetTopBarTabs$3.selectRoute(this.onRouteSelected, this.route);
            // Any nonzero index, not just 1, uses this second helper.
            default:
                return BookSetTopBarKt$BookSetTopBarTabs$3$1$2.selectRoute(this.onRouteSelected, this.route);
        }
    }
}
