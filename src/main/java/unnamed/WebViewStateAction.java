/*
 * Defers one of four BibleWebViewKt callbacks, chosen by the selector, each taking the same web
 * view data model and state model. The two constructors take those models in opposite orders but
 * set the same fields, so either order gives the same behavior for a given selector.
 */
package unnamed;

import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel;
import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel;
import quabevio.melvovio.fragments.reader.view.BibleWebViewKt;

import kotlin.jvm.functions.Function0;

public final class WebViewStateAction implements Function0 {
    public final int selector;
    public final WebViewDataModel webViewModel;
    public final QuabeVioStateModel stateModel;

    public WebViewStateAction(WebViewDataModel webViewModel, QuabeVioStateModel stateModel, int selector) {
        this.selector = selector;
        this.webViewModel = webViewModel;
        this.stateModel = stateModel;
    }

    @Override
    public final Object invoke() {
        // Any selector other than 0, 1 or 2, negative values included, reaches onWebViewReleased.
        switch (selector) {
            case 0:
                return BibleWebViewKt.onWebViewLoaded(webViewModel, this.stateModel);
            case 1:
                return BibleWebViewKt.onWebViewCreated(webViewModel, this.stateModel);
            case 2: {
                QuabeVioStateModel stateModel = this.stateModel;
                return BibleWebViewKt.onWebViewScrolled(webViewModel, stateModel);
            }
            default: {
                QuabeVioStateModel stateModel = this.stateModel;
                return BibleWebViewKt.onWebViewReleased(webViewModel, stateModel);
            }
        }
    }

    public WebViewStateAction(QuabeVioStateModel stateModel, WebViewDataModel webViewModel, int selector) {
        this.selector = selector;
        this.stateModel = stateModel;
        this.webViewModel = webViewModel;
    }
}
