/*
 * Defers one of thirty state changes on a single Compose MutableState, chosen by id. Each instance
 * holds one state and one id, and invoke passes the state to the handler for that id. Ids 0–2 go
 * to the help-menu email dialog, 3 to the highlighter color picker, 4–26 to library item menus and
 * dialogs, and 27–28 to the audio resource dialog state. Any other id goes to the phone-grid
 * cellular warning.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.HighlighterCreationOrEditorScreenKt;
import quabevio.melvovio.fragments.help.views.HelpMenuScreenKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryListResourceAudioKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.resource.LibraryPhoneGridResourceAudioKt;

import kotlin.jvm.functions.Function0;

public final class MutableStateSupplier implements Function0 {
    public final int id;
    public final MutableState state;

    /**
     * The state comes first and the id second; each instance keeps both for its lifetime.
     */
    public MutableStateSupplier(MutableState state, int id) {
        this.id = id;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Each even id from 4 to 24 shows a library item menu or dialog, and the odd id after it
        // hides the same one; for example, 6 shows and 7 hides the delete dialog. Id 26 toggles
        // selection instead. Any id outside 0–28, including a negative one, falls to the cellular
        // warning handler.
        switch (id) {
            case 0: return HelpMenuScreenKt.showEmailDialog(state);
            case 1: return HelpMenuScreenKt.hideEmailDialog(state);
            case 2: return HelpMenuScreenKt.hideEmailDialogAfterCancel(state);
            case 3: return HighlighterCreationOrEditorScreenKt.hideColorPicker(state);
            case 4: return LibraryItemViewKt.showOptionsMenu(state);
            case 5: return LibraryItemViewKt.hideOptionsMenu(state);
            case 6: return LibraryItemViewKt.showDeleteDialog(state);
            case 7: return LibraryItemViewKt.hideDeleteDialog(state);
            case 8: return LibraryItemViewKt.showRemoveDialog(state);
            case 9: return LibraryItemViewKt.hideRemoveDialog(state);
            case 10: return LibraryItemViewKt.showArchiveDialog(state);
            case 11: return LibraryItemViewKt.hideArchiveDialog(state);
            case 12: return LibraryItemViewKt.showDetailsDialog(state);
            case 13: return LibraryItemViewKt.hideDetailsDialog(state);
            case 14: return LibraryItemViewKt.showDownloadDialog(state);
            case 15: return LibraryItemViewKt.hideDownloadDialog(state);
            case 16: return LibraryItemViewKt.showCancelDownloadDialog(state);
            case 17: return LibraryItemViewKt.hideCancelDownloadDialog(state);
            case 18: return LibraryItemViewKt.showUpdateDialog(state);
            case 19: return LibraryItemViewKt.hideUpdateDialog(state);
            case 20: return LibraryItemViewKt.showRenameDialog(state);
            case 21: return LibraryItemViewKt.hideRenameDialog(state);
            case 22: return LibraryItemViewKt.showMoveDialog(state);
            case 23: return LibraryItemViewKt.hideMoveDialog(state);
            case 24: return LibraryItemViewKt.showCollectionsDialog(state);
            case 25: return LibraryItemViewKt.hideCollectionsDialog(state);
            case 26: return LibraryItemViewKt.toggleSelection(state);
            case 27: return LibraryListResourceAudioKt.resetDialogState(state);
            case 28: return LibraryListResourceAudioKt.dismissDialog(state);
            default: return LibraryPhoneGridResourceAudioKt.hideCellularWarning(state);
        }
    }
}
