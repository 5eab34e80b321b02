/*
 * Defers one of three web-view selection actions until it is invoked as a no-argument Kotlin
 * function. The web view data model, state model and context are captured at construction and
 * passed to the chosen lambda, whose result is returned. Type 0 opens the annotation editor, 1
 * copies the selection as a verse or text, and any other value copies or shares the selection.
 */
package unnamed;

import android.content.Context;

import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel;
import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel;
import quabevio.melvovio.fragments.reader.view.BibleWebViewKt;

import kotlin.jvm.functions.Function0;

public final class BibleWebViewSupplier2 implements Function0 {
    public final int type;
    public final WebViewDataModel webViewModel;
    public final Context context;
    public final QuabeVioStateModel stateModel;

    /**
     * The constructor takes the state model before the context, although the fields declare the
     * context first, so callers must follow this parameter order.
     */
    public BibleWebViewSupplier2(WebViewDataModel webViewDataModel, QuabeVioStateModel quabeVioStateModel, Context context, int i) {
        this.type = i;
        this.webViewModel = webViewDataModel;
        this.stateModel = quabeVioStateModel;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.type;
        WebViewDataModel webViewDataModel = this.webViewModel;
        QuabeVioStateModel quabeVioStateModel = this.stateModel;
        Context context = this.context;
        switch (i) {
            case 0:
                return BibleWebViewKt.openAnnotationEditor$lambda$74(webViewDataModel, quabeVioStateModel, context);
            case 1:
                return BibleWebViewKt.copySelectionAsVerseOrText$lambda$81(webViewDataModel, quabeVioStateModel, context);
            default:
                return BibleWebViewKt.copyOrShareSelection$lambda$19(webViewDataModel, quabeVioStateModel, context);
        }
    }
}
