/*
 * Chooses the enhanced or regular notes asset page from enhancedNotesEnabled and stores it in
 * quillUrl, which the client also reads.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import android.webkit.WebView
import androidx.compose.runtime.MutableState
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel

suspend fun updateQuillUrl(
    quillUrl: MutableState<String>,
    editStateModel: NoteEditorStateModel,
    webView: MutableState<WebView?>
) {
    quillUrl.value = if (editStateModel.enhancedNotesEnabled) {
        "file:///android_asset/quill/enhancedNotes.html"
    } else {
        "file:///android_asset/quill/regularNotes.html"
    }
    // A reload happens only when a view exists and shows a different page, and the model is
    // notified first; a view created later loads the new quillUrl itself.
    if (webView.value != null && quillUrl.value != webView.value?.url) {
        editStateModel.onQuillEditorIsBeingCreated.invoke()
        webView.value?.loadUrl(quillUrl.value)
    }
}
