/*
 * WebView ValueCallback that routes a received string, with the view model captured at
 * construction, to one of three static NoteEditorViewModel handlers. Kinds 0 and 1 pick the value
 * and result handlers; every other kind goes to the reply handler.
 */
package unnamed;

import android.webkit.ValueCallback;

import quabevio.melvovio.fragments.annotations.viewModels.NoteEditorViewModel;

public final class NoteEditorCallback2 implements ValueCallback {

    public final int kind;
    public final NoteEditorViewModel viewModel;

    @Override
    public final void onReceiveValue(Object obj) {
        int i = this.kind;
        NoteEditorViewModel noteEditorViewModel = this.viewModel;
        // The value arrives as Object; a null result casts to null and reaches the handler
        // unchanged.
        String str = (String) obj;
        switch (i) {
            case 0:
                NoteEditorViewModel.onEditorValueReceived(noteEditorViewModel, str);
                return;
            case 1:
                NoteEditorViewModel.onEditorResultReceived(noteEditorViewModel, str);
                return;
            default:
                NoteEditorViewModel.onEditorReplyReceived(noteEditorViewModel, str);
                return;
        }
    }

    public NoteEditorCallback2(NoteEditorViewModel noteEditorViewModel, int i) {
        this.kind = i;
        this.viewModel = noteEditorViewModel;
    }
}
