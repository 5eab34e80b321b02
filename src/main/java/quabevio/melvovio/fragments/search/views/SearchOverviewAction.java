/*
 * Routes nine search-screen entries, from the options overview, the book-content view and the
 * search-range screen, through one no-argument function that holds only a navigate callback and a
 * variant number. Each invoke passes that same callback to the handler for the stored variant, so
 * one instance always calls the same handler.
 */
package quabevio.melvovio.fragments.search.views;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SearchOverviewAction implements Function0 {
    public final int variant;
    public final Function1 navigate;

    public SearchOverviewAction(Function1 navigate, int variant) {
        this.variant = variant;
        this.navigate = navigate;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int variant = this.variant;
        Function1 navigate = this.navigate;
        // Variants 0 to 7 map one-to-one onto the named handlers; 8 and any value outside 0 to 7,
        // negatives included, reach openCreateCustomRange. For example, variant 5 calls
        // openChooseWord.
        switch (variant) {
            case 0:
                return SearchBookContentOptionsOverviewScreenKt$SearchBookContentOptionsOverviewScreen$2.openSearchRange(navigate);
            case 1:
                return SearchBookContentOptionsOverviewScreenKt$SearchBookContentOptionsOverviewScreen$2.openFilterByBook(navigate);
            case 2:
                return SearchBookContentOptionsOverviewScreenKt$SearchBookContentOptionsOverviewScreen$2.openSearchType(navigate);
            case 3:
                return SearchBookContentOptionsOverviewScreenKt$SearchBookContentOptionsOverviewScreen$2.openSearchHistory(navigate);
            case 4:
                return SearchBookContentOptionsOverviewScreenKt$SearchBookContentOptionsOverviewScreen$2.openAddSearchCommand(navigate);
            case 5:
                return SearchBookContentOptionsOverviewScreenKt$SearchBookContentOptionsOverviewScreen$2.openChooseWord(navigate);
            case 6:
                return SearchBookContentViewKt$SearchBookContentView$1.openSearchOptions(navigate);
            case 7:
                return SearchBookContentViewKt$SearchBookContentView$2.openCreateAccount(navigate);
            default:
                return SetSearchRangeScreenKt$SetSearchRangeScreen$2$1$1$1$1.openCreateCustomRange(navigate);
        }
    }
}
