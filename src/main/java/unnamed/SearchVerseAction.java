/*
 * Bundles a search state model, a context and a verse reference into a no-argument action that
 * acts on that search result when invoked.
 */
package unnamed;

import android.content.Context;

import quabevio.melvovio.fragments.search.data.VerseReferenceItem;
import quabevio.melvovio.fragments.search.stateModels.AISearchStateModel;
import quabevio.melvovio.fragments.search.views.SearchBookContentViewKt;

import kotlin.jvm.functions.Function0;

public final class SearchVerseAction implements Function0 {
    public final int id;
    public final AISearchStateModel model;
    public final Context context;
    public final VerseReferenceItem item;

    /**
     * The selector id comes last, after the three values it forwards.
     */
    public SearchVerseAction(AISearchStateModel aISearchStateModel, Context context, VerseReferenceItem verseReferenceItem, int i) {
        this.id = i;
        this.model = aISearchStateModel;
        this.context = context;
        this.item = verseReferenceItem;
    }

    @Override
    public final Object invoke() {
        // Id 0 opens the AI search result and any other id launches the smart search item; the
        // callee's return value is passed back unchanged.
        switch (this.id) {
            case 0:
                return SearchBookContentViewKt.openAiSearchResult(this.model, this.context, this.item);
            default:
                return SearchBookContentViewKt.launchSmartSearchItem(this.model, this.context, this.item);
        }
    }
}
