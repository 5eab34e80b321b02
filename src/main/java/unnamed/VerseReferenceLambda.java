/*
 * No-argument lambda for a verse reference in the AI search results. On invoke, it passes the
 * captured search state model, verse item and click callback to one of six handlers picked by
 * mode.
 */
package unnamed;

import quabevio.melvovio.fragments.search.data.VerseReferenceItem;
import quabevio.melvovio.fragments.search.stateModels.AISearchStateModel;
import quabevio.melvovio.fragments.search.views.SearchBookContentViewKt;

import kotlin.jvm.functions.Function0;

public final class VerseReferenceLambda implements Function0 {
    public final int mode;
    public final AISearchStateModel model;
    public final VerseReferenceItem item;
    public final Function0 onClick;

    public VerseReferenceLambda(AISearchStateModel model, VerseReferenceItem item, Function0 onClick, int mode) {
        this.mode = mode;
        this.model = model;
        this.item = item;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke() {
        // Mode 0 is click, 1 open, 2 copy, 3 share, 4 select, and any other value dismiss. All six
        // handlers get identical arguments, so only mode tells them apart.
        switch (this.mode) {
            case 0:
                return SearchBookContentViewKt.onVerseReferenceClick(this.model, this.item, this.onClick);
            case 1:
                return SearchBookContentViewKt.onVerseReferenceOpen(this.model, this.item, this.onClick);
            case 2:
                return SearchBookContentViewKt.onVerseReferenceCopy(this.model, this.item, this.onClick);
            case 3:
                return SearchBookContentViewKt.onVerseReferenceShare(this.model, this.item, this.onClick);
            case 4:
                return SearchBookContentViewKt.onVerseReferenceSelect(this.model, this.item, this.onClick);
            default:
                return SearchBookContentViewKt.onVerseReferenceDismiss(this.model, this.item, this.onClick);
        }
    }
}
