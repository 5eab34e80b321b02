/*
 * Supplies a lazy grid span function. Invoke casts its argument to LazyGridItemSpanScope and
 * returns the span from sectionSpan when index is 0, or from itemSpan for any other index.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common;

public final class BookSetGridSpanDispatcher implements kotlin.jvm.functions.Function1 {
    // Selects which grid span this instance computes.
    public final int index;

    public BookSetGridSpanDispatcher(int i) {
        this.index = i;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object obj) {
        int i = this.index;
        // The cast comes before the switch, so an argument that is not a scope fails for either
        // index.
        androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope lazyGridItemSpanScope = (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope) obj;
        switch (i) {
            case 0:
                return BookSetItemLayoutKt$GridLayout$1.sectionSpan(lazyGridItemSpanScope);
            default:
                return BookSetItemLayoutKt$GridLayout$1.itemSpan(lazyGridItemSpanScope);
        }
    }
}
