/*
 * Zero-argument callback bound to one reader state model. Invoking it runs one of three
 * BibleWebViewKt actions on that model, picked by kind, and returns that action's result.
 */
package unnamed;

import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel;
import quabevio.melvovio.fragments.reader.view.BibleWebViewKt;

import kotlin.jvm.functions.Function0;

public final class BibleWebViewSupplier implements Function0 {
    public final int kind;
    public final QuabeVioStateModel model;

    public BibleWebViewSupplier(QuabeVioStateModel quabeVioStateModel, int i) {
        this.kind = i;
        this.model = quabeVioStateModel;
    }

    @Override 
    public final Object invoke() {
        QuabeVioStateModel quabeVioStateModel = this.model;
        // Only kinds 0 and 1 are matched explicitly; 2 or any other value falls through to the
        // related-content action.
        switch (this.kind) {
            case 0:
                return BibleWebViewKt.dismissTextSelectionPopup(quabeVioStateModel);
            case 1:
                return BibleWebViewKt.lookUpSelectedWord(quabeVioStateModel);
            default:
                return BibleWebViewKt.openRelatedContentForSelection(quabeVioStateModel);
        }
    }
}
