package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen;

/**
 * Passes a fixed route to onRouteSelected when invoked, for a tab (index 0) or its badge.
 */
public final class BookSetTopBarTabsDispatcher implements kotlin.jvm.functions.Function0 {
    // 0 for the tab itself, any other value for its badge.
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
        // The tab and its badge both select the tab's route.
        this.onRouteSelected.invoke(this.route);
        return kotlin.Unit.INSTANCE;
    }
}
