/*
 * Pairs a Kotlin function with an argument and, on invoke, casts both according to index. Index 0
 * passes a Function1 and a LibraryMainScreenRoutes to selectRoute; any other index passes two
 * Function0 values to onConfirm.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen;

public final class LibraryMainScreenTabsDispatcher implements kotlin.jvm.functions.Function0 {
    // Selects which callback runs; also decides how callback and argument are cast.
    public final int index;
    public final kotlin.Function callback;
    public final java.lang.Object argument;

    /**
     * Parameters arrive as index, argument, callback, which is not the field order.
     */
    public LibraryMainScreenTabsDispatcher(int i, java.lang.Object obj, kotlin.Function function) {
        this.index = i;
        this.callback = function;
        this.argument = obj;
    }

    @Override
    public final java.lang.Object invoke() {
        switch (this.index) {
            case 0:
                return LibraryTopBarKt$LibraryTopBarTabs$3.selectRoute((kotlin.jvm.functions.Function1) this.callback, (quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.navigation.LibraryMainScreenRoutes) this.argument);
            default:
                // In this branch the argument is cast to a second Function0 and is passed after
                // the callback.
                return MainLibraryScreenKt$SubscriptionDownloadPopup$3.onConfirm((kotlin.jvm.functions.Function0) this.callback, (kotlin.jvm.functions.Function0) this.argument);
        }
    }
}
