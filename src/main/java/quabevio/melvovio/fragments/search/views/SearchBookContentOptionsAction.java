/*
 * Binds a SearchScope and two MutableState values to one of two search-type selection handlers, so
 * a click handler can run it with no arguments.
 */
package quabevio.melvovio.fragments.search.views;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import unnamed.SearchScope;

public final class SearchBookContentOptionsAction implements Function0 {
    public final int variant;
    public final SearchScope searchScope;
    public final MutableState state;
    public final MutableState otherState;

    public SearchBookContentOptionsAction(SearchScope searchScope, MutableState state, MutableState otherState, int variant) {
        this.variant = variant;
        this.searchScope = searchScope;
        this.state = state;
        this.otherState = otherState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        SearchScope searchScope = this.searchScope;
        MutableState state = this.state;
        MutableState otherState = this.otherState;
        // Both branches get the same three values in the same order; only the variant decides
        // whether selectPlainTextSearch (0) or selectMorphologySearch (any other value) runs.
        switch (this.variant) {
            case 0:
                return ComposableSingletons$SearchBookContentOptionsScreenKt$1.selectPlainTextSearch(searchScope, state, otherState);
            default:
                return ComposableSingletons$SearchBookContentOptionsScreenKt$1.selectMorphologySearch(searchScope, state, otherState);
        }
    }
}
