/*
 * Collects four unrelated search-screen actions behind one no-argument function that stores two
 * untyped values. invoke casts primary and secondary to the types the chosen handler needs, so the
 * pair passed to the constructor must match the variant.
 */
package quabevio.melvovio.fragments.search.views;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusManager;

import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel;
import quabevio.melvovio.fragments.search.stateModels.SearchHistoryStateModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SearchHeaderAction implements Function0 {
    public final int variant;
    public final Object primary;
    public final Object secondary;

    public SearchHeaderAction(Object primary, Object secondary, int variant) {
        this.variant = variant;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object primary = this.primary;
        Object secondary = this.secondary;
        // Branches 0 to 2 pass primary first, but the default branch passes secondary as the
        // MutableState and primary as the Function0, so for it the constructor takes the callback
        // before the state.
        switch (this.variant) {
            case 0:
                return SearchBookContentViewKt$SearchBookContentTopBar$1$7$1$2.clearFocusAndDeselect((FocusManager) primary, (Function1) secondary);
            case 1:
                return SearchBookContentViewKt$SearchBookContentView$1.openSearchFilter((SearchBookContentStateModel) primary, (Function1) secondary);
            case 2:
                return SearchHistoryKt$SearchHistory$1$3.confirmClearHistory((MutableState) primary, (SearchHistoryStateModel) secondary);
            default:
                return SetSearchRangeScreenKt$SearchRangeFilter$2$3.confirmDeleteFilter((MutableState) secondary, (Function0) primary);
        }
    }
}
