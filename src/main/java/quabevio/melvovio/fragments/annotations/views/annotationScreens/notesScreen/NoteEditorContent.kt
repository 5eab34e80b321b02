/*
 * Lays out the note editor's top area as a column: a title bar with back arrow and trailing
 * actions, followed by a formatting toolbar that appears only while the editor has focus. Each
 * time layout places the column, it writes its height and window position into the caller's
 * MutableState holders, so the caller can read the bar's size after layout. Tapping the title logs
 * an analytics event and asks the state model to show the rename dialog. Which toolbar appears
 * depends on whether enhanced notes are enabled and on purchase state: the full toolbar with an
 * optional trial ribbon, or a grayed-out purchase prompt.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.common.TopBarWithBackArrowAndTrailingIcon
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.EnhancedNotesPurchaseStateEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorPurchaseStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel

@Composable
internal fun NoteEditorTopBar(
    topBarHeight: MutableState<Float>,
    topBarOffset: MutableState<Offset>,
    editStateModel: NoteEditorStateModel,
    onBack: () -> Unit,
    toolbarStateModel: NoteEditorToolbarStateModel,
    purchaseStateModel: NoteEditorPurchaseStateModel,
    onNavigateToPurchaseScreen: () -> Unit,
    clearTextEditFocus: () -> Unit,
    onNavigateToEditTagsScreen: () -> Unit,
    onNavigateToChangeCategory: () -> Unit,
    onNavigateToChangeNoteIconScreen: () -> Unit,
    onNavigate: (NavKey) -> Unit,
    context: Context
) {

    // The no-op click handler makes the whole column a click target, so taps on its empty areas
    // are handled by the bar itself.
    Column(
        modifier = Modifier
            .clickable(onClick = {})
            .onGloballyPositioned { coord ->
                if (coord.isAttached) {
                    val rect = coord.boundsInWindow()
                    topBarHeight.value = rect.bottom - rect.top
                    topBarOffset.value = coord.positionInWindow()
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // In a split window the title bar is left out entirely, and only the toolbars below can
        // appear.
        if (editStateModel.containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW) {
            // An absent annotation or title gives an empty header instead of null.
            val title = editStateModel.annotation?.otAnnotation?.getTitleString()?.value ?: ""
            TopBarWithBackArrowAndTrailingIcon(
                header = title,
                onBackPressed = onBack,
                onClick = {
                    AnalyticsDelegate.logEvent("note_editor", "tap_to_edit_title")
                    editStateModel.updateShowEditLabelDialog(true)
                },
                trailingIcon = {
                    NoteEditorTopBarTrailing(
                        editStateModel, clearTextEditFocus, onNavigateToEditTagsScreen,
                        onNavigateToChangeCategory, onNavigateToChangeNoteIconScreen,
                        onNavigate, context, onBack)
                },
            )
        }

        // Focused and enabled shows the real toolbar. Focused and not enabled may show the
        // grayed-out one. When unfocused, nothing appears below the title.
        if(editStateModel.editorIsFocused && editStateModel.enhancedNotesEnabled) {
            EnhancedNotesFormatToolbar(
                toolbarStateModel = toolbarStateModel
            )

            // The ribbon needs both the trial state and a known end date.
            if (purchaseStateModel.purchaseStateEnum == EnhancedNotesPurchaseStateEnum.IN_TRIAL &&
                purchaseStateModel.trialEndDate != null) {
                TrialTimeRemainingRibbon(purchaseStateModel.trialEndDate) { onNavigateToPurchaseScreen() }
            }
        } else if (editStateModel.editorIsFocused && !editStateModel.enhancedNotesEnabled) {
            // The value is null until the flow emits, and null hides the toolbar just as true
            // does. The grayed-out toolbar therefore appears only once the flow emits false.
            val hideGrayedOutToolbar = purchaseStateModel.hideGrayedOutToolbar.collectAsStateWithLifecycle(initialValue = null).value
            if (hideGrayedOutToolbar == false) {
                GrayedOutEnhancedFormattingToolbar(purchaseStateModel) { onNavigateToPurchaseScreen() }
            }
        }
    }
}
