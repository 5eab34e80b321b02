/*
 * Captures a book id, a show-all flag, a selection callback and a changed int so that a
 * search-range screen composable can be called again with a Composer and an int. kind 0 goes to
 * the create-or-edit search-range screen, and every other value goes to the filter-by-book screen.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.search.views.CreateOrEditSearchRangeScreenKt;
import quabevio.melvovio.fragments.search.views.FilterResultsByBookScreenKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SearchRangeLambda implements Function2
{
    public final int bookId;
    public final boolean showAll;
    public final Function1 onSelect;
    public final int changed;
    public final int kind;
    
    public SearchRangeLambda(final int bookId, final boolean showAll, final Function1 onSelect, final int changed, final int kind) {
        this.kind = kind;
        this.bookId = bookId;
        this.showAll = showAll;
        this.onSelect = onSelect;
        this.changed = changed;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The second argument is unboxed from Object to int, so a null or non-Integer value fails
        // before either screen function runs.
        switch (this.kind) {
            default: {
                return FilterResultsByBookScreenKt.updateBook(this.bookId, this.showAll, this.onSelect, this.changed, (Composer)o, (int)o2);
            }
            case 0: {
                return CreateOrEditSearchRangeScreenKt.recomposeBook(this.bookId, this.showAll, this.onSelect, this.changed, (Composer)o, (int)o2);
            }
        }
    }
}
