/*
 * Packs a variant code, two untyped values and a callback into a no-argument Kotlin function, so a
 * web-view or saved-passage action can be stored and run later. invoke reads the three fields and
 * passes them, with casts, to one static handler chosen by the variant; the callback goes through
 * unchanged as the last argument in every branch.
 */
package quabevio.melvovio.fragments.reader.view;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel;
import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel;

import kotlin.jvm.functions.Function0;

import unnamed.AnnotationRecord;

public final class WebViewDeferredAction implements Function0 {
    public final int variant;
    public final Function0 callback;
    public final Object subject;
    public final Object model;

    /**
     * Argument order differs from field order, but each value is stored as given; subject and
     * model are only type-checked when invoke casts them, so a mismatch surfaces at call time
     * rather than here.
     */
    public WebViewDeferredAction(int variant, Object subject, Object model, Function0 callback) {
        this.variant = variant;
        this.subject = subject;
        this.model = model;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object subject = this.subject;
        Object model = this.model;
        Function0 callback = this.callback;
        // Variants 0 and 1 need a MutableState and a WebViewDataModel. Any other value needs an
        // AnnotationRecord and a QuabeVioStateModel, or invoke throws ClassCastException.
        switch (this.variant) {
            case 0:
                return BibleWebViewPopupKt$BibleWebViewPopupTopBar$2$1$3.openInMainWindow((MutableState) subject, (WebViewDataModel) model, callback);
            case 1:
                return BibleWebViewPopupKt$BibleWebViewPopupTopBar$2$1$3.openInSplitWindow((MutableState) subject, (WebViewDataModel) model, callback);
            default:
                return BibleWebViewKt$ShowSavedPassageAlreadyExistsDialog$2.openSavedPassageEditor((AnnotationRecord) subject, (QuabeVioStateModel) model, callback);
        }
    }
}
