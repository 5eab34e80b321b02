/*
 * Routes a String value delivered to a WebView ValueCallback to either the note editor's
 * script-result handler or the store preview fragment, chosen by kind.
 */
package unnamed;

import android.webkit.ValueCallback;

import quabevio.melvovio.fragments.annotations.models.stateModels.QuillEditorStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt$QuillEditor$5$2$1$webViewClient$1;
import quabevio.melvovio.store.fragments.PreviewFragment;
import quabevio.melvovio.store.fragments.PreviewFragment$onViewCreated$2;

public final class ValueCallbackAdapter implements ValueCallback {
    public final int kind;
    /**
     * Cast at call time: a QuillEditorStateModel for kind 0 and a PreviewFragment otherwise.
     */
    public final Object target;

    public ValueCallbackAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        // Both branches cast the delivered value to String, so any other type throws
        // ClassCastException. Nothing is returned because ValueCallback is void.
        switch (i) {
            case 0:
                AnnotationNoteEditorScreenKt$QuillEditor$5$2$1$webViewClient$1.onScriptResult((QuillEditorStateModel) obj2, (String) obj);
                return;
            default:
                PreviewFragment$onViewCreated$2.showPreview((PreviewFragment) obj2, (String) obj);
                return;
        }
    }
}
