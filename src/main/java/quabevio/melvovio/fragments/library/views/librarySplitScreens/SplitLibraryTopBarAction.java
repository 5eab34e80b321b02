/*
 * Wraps a top-bar menu choice as a no-argument callback. The constructor stores a variant code, a
 * callback, the chosen value and a menu state, and invoke hands all three to a helper picked by
 * the variant. Variant 0 treats the stored value as a LibraryFilter, and every other variant
 * treats it as a kotlin Pair.
 */
package quabevio.melvovio.fragments.library.views.librarySplitScreens;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.library.models.LibraryFilter;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SplitLibraryTopBarAction implements Function0 {
    public final int variant;
    public final Function1 callback;
    public final Object selection;
    public final MutableState menuState;

    public SplitLibraryTopBarAction(int i, MutableState mutableState, Object selection, Function1 callback) {
        this.variant = i;
        this.callback = callback;
        this.selection = selection;
        this.menuState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.variant;
        Function1 callback = this.callback;
        Object selection = this.selection;
        MutableState mutableState = this.menuState;
        // Each cast must match what the constructor was given. Variant 0 with a Pair, or a
        // non-zero variant with a LibraryFilter, throws ClassCastException when invoke runs, not
        // at construction.
        switch (i) {
            case 0:
                LibraryFilter selectedFilter = (LibraryFilter) selection;
                return SplitParallelTopBarKt$RootSplitLibraryTopBar$1$1$2$2.selectFilterAndCollapse(callback, selectedFilter, mutableState);
            default:
                Pair selectedSort = (Pair) selection;
                return SplitParallelTopBarKt$RootSplitLibraryTopBar$1$2$2$2.selectSortAndCollapse(callback, selectedSort, mutableState);
        }
    }
}
