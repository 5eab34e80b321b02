/*
 * Wraps one of nine static NoteEditorViewModel actions as a Function0 over a captured view model,
 * so a zero-argument callback can trigger that action. invoke picks the action by variant and
 * returns whatever the static method returns.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.viewModels.NoteEditorViewModel;

import kotlin.jvm.functions.Function0;

public final class NoteEditorViewModelGetter implements Function0 {
    public final NoteEditorViewModel viewModel;
    public final int variant;

    public NoteEditorViewModelGetter(NoteEditorViewModel noteEditorViewModel, int i) {
        this.variant = i;
        this.viewModel = noteEditorViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.variant;
        NoteEditorViewModel noteEditorViewModel = this.viewModel;
        // Variants 0 to 7 map one-to-one to the cases below, each passing the captured view model
        // as the sole argument.
        switch (i) {
            case 0:
                return NoteEditorViewModel.onQuillLoaded(noteEditorViewModel);
            case 1:
                return NoteEditorViewModel.downloadUndownloadedProducts(noteEditorViewModel);
            case 2:
                return NoteEditorViewModel.openAssociatedDocument(noteEditorViewModel);
            case 3:
                return NoteEditorViewModel.openNoteInSplitWindow(noteEditorViewModel);
            case 4:
                return NoteEditorViewModel.deleteCurrentAnnotation(noteEditorViewModel);
            case 5:
                return NoteEditorViewModel.hideSelectionContextMenu(noteEditorViewModel);
            case 6:
                return NoteEditorViewModel.refreshPurchaseState(noteEditorViewModel);
            case 7:
                return NoteEditorViewModel.hideBibleWebView(noteEditorViewModel);
            // Variant 8, and any value outside 0 to 7, runs onOutwardLinkIntentDismissed.
            default:
                return NoteEditorViewModel.onOutwardLinkIntentDismissed(noteEditorViewModel);
        }
    }
}
