/*
 * Zero-argument function that hands one captured MutableState to a handler chosen by kind and
 * returns that handler's result. Thirty handlers across thirteen Kotlin file classes share this
 * class because each takes only the state, so a caller picks the behaviour purely by number. Cases
 * are ordered by target class name, and each class's handlers sit in consecutive numbers.
 */
package unnamed;

import androidx.compose.foundation.text.BasicTextKt;
import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.accountStatus.views.deleteAccountScreen.DeleteAccountScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.savedPassagesScreen.AnnotationSavedPassageEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverviewKt;
import quabevio.melvovio.fragments.displaySettings.views.DisplaySettingsViewsKt;
import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemListedKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common.BookSetItemLayoutKt;
import quabevio.melvovio.fragments.search.views.CreateOrEditSearchRangeScreenKt;
import quabevio.melvovio.settings.views.colorSettings.ColorSelectionKt;
import quabevio.melvovio.settings.views.colorSettings.ColorSettingsKt;
import quabevio.melvovio.settings.views.fontSettings.FontSettingsKt;
import quabevio.melvovio.views.tutorials.firstRun.BaseTutorialKt;

import kotlin.jvm.functions.Function0;

public final class StateReaderLambda implements Function0 {
    // Selects which state handler is run
    public final int kind;
    /**
     * The same instance is passed to whichever handler runs, so any change it makes is seen by
     * everything else reading this state.
     */
    public final MutableState state;

    public StateReaderLambda(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Only case 0 targets the note editor; cases 1 to 9 all go to
                // AnnotationOverviewKt, each to a different handler.
                return AnnotationNoteEditorScreenKt.updateNoteEditorState(this.state);
            case 1:
                return AnnotationOverviewKt.updateOverviewState(this.state);
            case 2:
                return AnnotationOverviewKt.toggleOverviewState(this.state);
            case 3:
                return AnnotationOverviewKt.resetOverviewState(this.state);
            case 4:
                return AnnotationOverviewKt.clearOverviewState(this.state);
            case 5:
                return AnnotationOverviewKt.enableOverviewState(this.state);
            case 6:
                return AnnotationOverviewKt.disableOverviewState(this.state);
            case 7:
                return AnnotationOverviewKt.openOverviewState(this.state);
            case 8:
                return AnnotationOverviewKt.closeOverviewState(this.state);
            case 9:
                return AnnotationOverviewKt.readOverviewState(this.state);
            case 10:
                // Cases 10 to 12 serve the saved passage editor.
                return AnnotationSavedPassageEditorScreenKt.updateSavedPassageState(this.state);
            case 11:
                return AnnotationSavedPassageEditorScreenKt.toggleSavedPassageState(this.state);
            case 12:
                return AnnotationSavedPassageEditorScreenKt.resetSavedPassageState(this.state);
            case 13:
                return BaseTutorialKt.updateTutorialState(this.state);
            case 14:
                return BasicDrawerItemListedKt.toggleDrawerItemState(this.state);
            case 15:
                // The only androidx target in the list; it receives the same state as the app
                // handlers.
                return BasicTextKt.o(this.state);
            case 16:
                return BookSetItemLayoutKt.toggleBookSetItemState(this.state);
            case 17:
                return ColorSelectionKt.updateColorSelectionState(this.state);
            case 18:
                return ColorSelectionKt.resetColorSelectionState(this.state);
            case 19:
                return ColorSettingsKt.updateColorSettingsState(this.state);
            case 20:
                return CreateOrEditSearchRangeScreenKt.updateSearchRangeState(this.state);
            case 21:
                return CreateOrEditSearchRangeScreenKt.toggleSearchRangeState(this.state);
            case 22:
                // Search range handlers occupy 20 to 22; renumbering existing cases changes
                // behaviour for every caller built with the old number.
                return CreateOrEditSearchRangeScreenKt.resetSearchRangeState(this.state);
            case 23:
                return DeleteAccountScreenKt.updateDeleteAccountState(this.state);
            case 24:
                return DeleteAccountScreenKt.toggleDeleteAccountState(this.state);
            case 25:
                return DisplaySettingsViewsKt.updateDisplaySettingsState(this.state);
            case 26:
                return DisplaySettingsViewsKt.toggleDisplaySettingsState(this.state);
            case 27:
                return DisplaySettingsViewsKt.resetDisplaySettingsState(this.state);
            case 28:
                // DisplaySettingsViewsKt owns the last explicit numbers, 25 to 28.
                return DisplaySettingsViewsKt.clearDisplaySettingsState(this.state);
            default:
                return FontSettingsKt.updateFontSettingsState(this.state);
        }
    }
}
