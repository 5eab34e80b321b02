/*
 * Holds one untyped target and, on invoke, casts it to the type the handler picked by index
 * expects: a Function0 for index 0, a NavHostController for any other index.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen;

public final class BookSetMainScreenNavDispatcher implements kotlin.jvm.functions.Function0 {
    // Selects which callback runs; also decides how target is cast.
    public final int index;
    public final java.lang.Object target;

    public BookSetMainScreenNavDispatcher(java.lang.Object obj, int i) {
        this.index = i;
        this.target = obj;
    }

    @Override
    public final java.lang.Object invoke() {
        int i = this.index;
        java.lang.Object obj = this.target;
        // A non-null target of the wrong type for its index fails with ClassCastException when
        // invoke runs, not at construction.
        switch (i) {
            case 0:
                return BookSetMainScreenKt$BookSetMainScreen$3$1.invokeAction((kotlin.jvm.functions.Function0) obj);
            default:
                return BookSetMainScreenKt$BookSetMainScreen$3$1.navigateBack((androidx.navigation.NavHostController) obj);
        }
    }
}
