/*
 * Adapts four NoteEditorViewModel handlers to a one-argument Kotlin function, choosing one by the
 * kind fixed at construction. Kind 0 passes a String title. Kinds 1 and 2 report whether a dialog
 * is showing, and any other kind reports the pencil state.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.viewModels.NoteEditorViewModel;

import kotlin.jvm.functions.Function1;

public final class NoteEditorCallback implements Function1 {
    public final int kind;
    public final NoteEditorViewModel viewModel;

    public NoteEditorCallback(NoteEditorViewModel noteEditorViewModel, int i) {
        this.kind = i;
        this.viewModel = noteEditorViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return NoteEditorViewModel.onTitleChanged(this.viewModel, (String) obj);
            case 1: {
                // The Boolean is unboxed, so a null argument throws NullPointerException before
                // the handler runs.
                boolean showing = (Boolean) obj;
                return NoteEditorViewModel.onLabelDialogShowingChanged(this.viewModel, showing);
            }
            case 2: {
                boolean showing = (Boolean) obj;
                return NoteEditorViewModel.onDownloadVisualDialogShowingChanged(this.viewModel, showing);
            }
            default: {
                boolean active = (Boolean) obj;
                return NoteEditorViewModel.onPencilToggled(this.viewModel, active);
            }
        }
    }
}
