/*
 * Builds a no-argument Kotlin function for one top bar list option. When index is 0, invoke casts
 * the option to LibraryFilter and passes it with both Function1 callbacks to selectFilter. For any
 * other index it casts the option to kotlin.Pair and passes it to selectSort.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen;

public final class LibraryTopBarListOptionsDispatcher implements kotlin.jvm.functions.Function0 {
    // Selects which list option runs; also decides how option is cast.
    public final int index;
    public final kotlin.jvm.functions.Function1 primaryCallback;
    public final kotlin.jvm.functions.Function1 secondaryCallback;
    public final java.lang.Object option;

    /**
     * The index sits between the callbacks and the option in the parameter list. An option whose
     * type does not match the index is caught only by the cast in invoke.
     */
    public LibraryTopBarListOptionsDispatcher(kotlin.jvm.functions.Function1 function1, kotlin.jvm.functions.Function1 function12, int i, java.lang.Object obj) {
        this.index = i;
        this.primaryCallback = function1;
        this.secondaryCallback = function12;
        this.option = obj;
    }

    @Override
    public final java.lang.Object invoke() {
        switch (this.index) {
            case 0:
                return LibraryTopBarKt$LibraryTopBarListOptions$1$1$4$2.selectFilter(this.primaryCallback, this.secondaryCallback, (quabevio.melvovio.fragments.library.models.LibraryFilter) this.option);
            default:
                return LibraryTopBarKt$LibraryTopBarListOptions$1$2$4$2.selectSort(this.primaryCallback, this.secondaryCallback, (kotlin.Pair) this.option);
        }
    }
}
