/*
 * Composables for a rich-text note editor and its dialogs. A Quill editor view is hosted through
 * AndroidView and driven by callbacks held in the editor state models. A back handler stores the
 * reading position, logs analytics, may start a recovery of failed saves, and then navigates back.
 * The error dialog routes each editor error to a dialog whose dismiss callback reports whether the
 * user confirmed. An action row holds undo, redo, search and tag controls, and greyed-out rows of
 * inline and list format icons fill toolbar space according to a numeric item budget.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.TextUtils
import android.text.util.Linkify
import android.view.ViewConfiguration
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Redo
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionOnScreen
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.net.toUri
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicErrorDialog
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.NoInternetErrorDialog
import quabevio.melvovio.common.VerticalDivider
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationEditTagsEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.EnhancedNotesPurchaseStateEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditHeaderEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditorQuillFontSize
import quabevio.melvovio.fragments.annotations.models.dataModels.QuillJavascriptInterface
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorPurchaseStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.QuillEditorStateModel
import quabevio.melvovio.fragments.annotations.views.common.ConfirmDeleteDialog
import quabevio.melvovio.fragments.annotations.views.common.OverMaxCharsForNoteWarning
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.main.data.OpenMainViewPopupPointingToTarget
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.main.views.ContentPopupWithTarget
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.fragments.reader.view.popups.PopupPlacementEnum
import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum
import quabevio.melvovio.logging.CoreLogger
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toCSSHex
import quabevio.melvovio.util.ReadingModeUtils

import org.koin.androidx.compose.koinViewModel

import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation
import core.otFoundation.analytics.AnalyticsParam

import kotlin.math.roundToInt

import unnamed.ThemeColorTokens
import unnamed.DateTimeValue
import unnamed.defaultTextColor
import unnamed.formatIconSelectedBackgroundColor
import unnamed.highlightColor
import unnamed.mutedTextColor
import unnamed.pressedTextColor
import unnamed.primaryAccentColor
import unnamed.primaryBackgroundColor
import unnamed.selectedFormatIconBackgroundColor


// Composables of the note editor that nothing calls (parts of the first commit merged into
// AnnotationNoteEditorScreen.kt: another version's editor body, purchase view, error dialog, back
// handler, action row, letter icon and grayed-out format rows). Kept out of the build; they name
// classes no file holds (QuillEditor view, PurchaseViewComposable, OTAnnotationSystem, OTTags).

@Composable
private fun NoteEditorBody(
    editStateModel: NoteEditorStateModel,
    quillStateModel: QuillEditorStateModel,
    quillHasError: MutableState<Boolean>,
    quillEditorHeight: MutableState<Float>,
    scrollState: ScrollState,
    onNavigate: (NavKey) -> Unit
) {
    // The factory builds the editor once. The update block runs after that and again whenever
    // state it reads changes (the scroll value, the error flag, the height or the model fields).
    // Each pass reapplies the font size, re-enables editing, resyncs the scroll position with
    // horizontal scroll pinned to 0, re-registers every callback, and reloads the annotation body.
    // The error script is evaluated last, after the body, so on passes where the error flag is set
    // the toolbar message is written over whatever the editor has already rendered.
    AndroidView(
        factory = { context ->
            QuillEditor(context)
        },
        update = { quillEditor ->
            val loadAndroidQuillErrorJS = "document.getElementsByClassName(\"ql-toolbar\")[0].innerHTML = 'An error occurred loading the editor.'"
            quillEditor.quillEditing(editStateModel.selectedQuillFontSize)
            quillEditor.enableQuillEditingView()

            quillEditor.myScrollYPos = scrollState.value
            quillEditor.myScrollXPos = 0

            editStateModel.checkIfUrlExists?.let { quillUrlCheck ->
                quillEditor.getHtml { html ->
                    quillUrlCheck(html)
                }
            }

            editStateModel.checkIfSelectionContainsUrl?.let { containsUrl ->
                quillEditor.containsUrlInSelection(containsUrl)
            }

            editStateModel.onQuillUrlCheckComplete?.let { quillUrlCheckComplete ->
                quillEditor.getLinkAndRectInfo(quillUrlCheckComplete)
            }

            quillEditor.quillEditingOnError {
                // Writing this MutableState triggers a new update pass, because the update block
                // reads the flag at its end; that pass is the one that injects the error text into
                // the toolbar.
                quillHasError.value = true
            }

            quillEditor.getEditorVisibleRectInfo {
                // The editor reports its visible rectangle back through the Quill state model
                // rather than through Compose state.
                quillStateModel.onQuillEditorVisibleRectCreated(it)
            }
            if (quillEditorHeight.value > 0f) quillEditor.updateEditorHeightFromDP(quillEditorHeight.value)
            quillEditor.updateQuillEditor(editStateModel.annotation.GetBody())
            if (quillHasError.value) quillEditor.evaluateJavaScript(loadAndroidQuillErrorJS, null)
        },
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * Maps the purchase state model onto the purchase view field by field. The split-window flag is
 * true only when the containing window is SPLIT_WINDOW, so every other window enum renders the
 * non-split layout.
 */
@Composable
private fun NoteEditorPurchaseViewComposable(
    editHasFreeAccess: Boolean,
    purchaseStateModel: NoteEditorPurchaseStateModel,
    containingWindowEnum: ContainingWindowEnum,
    onClickPurchase: () -> Unit,
    onBack: () -> Unit
) {
        // The back and purchase lambdas are wrapped instead of passed directly, so the view always
        // invokes the parameters captured in this composition.
        PurchaseViewComposable(
            editHasFreeAccess = editHasFreeAccess,
            onPurchaseScreenClose = purchaseStateModel.onPurchaseScreenClose,
            noteEditorBackHandler = { onBack() },
            purchaseStateEnum = purchaseStateModel.purchaseStateEnum,
            purchaseScreenInformationMap = purchaseStateModel.purchaseScreenInformationMap,
            userPurchaseDataCreationDate = purchaseStateModel.userPurchaseDataCreationDate,
            onClickPurchase =  { onClickPurchase() },
            isSplitWindow = containingWindowEnum == ContainingWindowEnum.SPLIT_WINDOW
        )
}

/**
 * Chooses one dialog for each editor error. The Boolean passed to onDismiss is true only when the
 * OK button of the save-error dialog is pressed. Every other dismissal, including the load error
 * and the short error, reports false.
 */
@Composable
private fun NoteEditorErrorDialog(
    onDismiss: (Boolean) -> Unit,
    noteEditorErrorEnum: NoteEditorErrorEnum,
    phoneNumber: String,
    clipboardManager: ClipboardManager
) {
    when (noteEditorErrorEnum) {
        // A load error shows only a message with a single dismissal path, and it offers no phone
        // number or copy action.
        NoteEditorErrorEnum.NOTE_EDITOR_LOAD_ERROR -> {
            BasicErrorDialog(
                onDismiss = { onDismiss(false) },
                dialogMessageId = StringID.annotation_note_editor_quill_error_1
            )
        }
        // A save error offers the support number together with an OK button, and OK is mapped to
        // onDismiss(true). The font size is fixed at LARGE, so the TextView uses 20 text size
        // whatever font the editor is currently set to.
        NoteEditorErrorEnum.NOTE_EDITOR_SAVE_ERROR -> {
            NoteEditorOkCancelDialog(
                onClick = { onDismiss(true) },
                phoneNumber = phoneNumber,
                popupMessage = OTStringResources.get(StringID.annotation_note_editor_save_error),
                secondPopupPartMessage = SpannableString(OTStringResources.get(StringID.annotation_note_editor_save_error_2)),
                primaryButtonTitleId = StringID.OK,
                modifier = Modifier.wrapContentHeight(),
                selectedQuillFontSize = quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditorQuillFontSize.LARGE,
                copyPhoneNumber = {
                    clipboardManager.setText(
                        AnnotatedString(phoneNumber)
                    )
                }
            )
        }
        // The short error joins the save-failed text and its explanation with a single space, for
        // example "Save failed." + " " + "Too short." The Cancel button title routes to the cancel
        // button, which reports false.
        NoteEditorErrorEnum.NOTE_EDITOR_SHORT_ERROR -> {
            NoteEditorOkCancelDialog(
                onClick = { onDismiss(false) },
                phoneNumber = phoneNumber,
                popupMessage = OTStringResources.get(StringID.notes_save_failed) + " " + OTStringResources.get(StringID.annotation_note_editor_save_short_error),
                secondPopupPartMessage = SpannableString(OTStringResources.get(StringID.annotation_note_editor_save_error_2)),
                primaryButtonTitleId = StringID.cancel,
                modifier = Modifier.wrapContentHeight(),
                selectedQuillFontSize = quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditorQuillFontSize.LARGE,
                copyPhoneNumber = {
                    clipboardManager.setText(
                        AnnotatedString(phoneNumber)
                    )
                }
            )
        }
    }
}

/**
 * Handles system back for the editor. Each branch ends with GoBack, and the branches differ only
 * in the analytics they log, the recovery they start or the error they report. In a split window
 * every error and trial branch is skipped, so split windows always reach the plain else branch.
 */
@Composable
private fun NoteEditorBackHandler(
    isEnhancedNotesTrial: Boolean,
    isHomeScreen: Boolean,
    isSplitWindow: Boolean,
    noteEditorErrorEnum: NoteEditorErrorEnum?,
    editHasFreeAccess: Boolean,
    note: AnnotationListItem,
    position: Offset,
    scrollState: ScrollState,
    resetEditorErrorState: (() -> Unit)?,
    onShowSaveError: ((saveError: NoteEditorErrorEnum) -> Unit)?,
    onNavigate: (NavKey) -> Unit
) {
    //disable back button on quillEditor error; can only use the error dialog option to continue
    BackHandler(enabled = noteEditorErrorEnum == null) {
        // The scroll value is read on the calling thread before the post, so the background task
        // stores the position as it was at the moment of the back press and does not read Compose
        // state off-thread.
        val beginLoc = scrollState.value
        // Saves the scroll position as the body cache's begin location, keyed by the note's object
        // id, so the write does not delay navigation.
        OTThreadPoster.background {
            OTAnnotationSystem.SharedInstance().NoteBodyCacheInterface().SetBodyCacheBeginLoc(OTAnnotationSystem.SharedInstance().GetSyncInterface(), note.annotation.GetObjectId(), beginLoc)
        }

        // The split-window check wins over the home-screen check. When neither flag is set, no
        // exit event is logged.
        if (isSplitWindow) {
            AnalyticsDelegate.logEvent(LOG_CATEGORY, "exit_editor_edit_mode")
        } else if (isHomeScreen) {
            AnalyticsDelegate.logEvent(LOG_CATEGORY, "exit_editor_view")
        }
        when {
            (isEnhancedNotesTrial && !editHasFreeAccess) && !isSplitWindow -> {
                // This branch applies to a trial user without free access outside a split window.
                // It logs the close of the purchase flow with "editor" as the screen and the
                // hardware back button as the source.
                AnalyticsDelegate.logEvent("enhanced_notes_purchase_flow_screen_closed", "editor", "back phone back button")
                onNavigate(GoBack)
            }
            (noteEditorErrorEnum == NoteEditorErrorEnum.NOTE_EDITOR_SAVE_ERROR || noteEditorErrorEnum == NoteEditorErrorEnum.NOTE_EDITOR_LOAD_ERROR) && !isSplitWindow-> {
                // Starts recovery of failed saves and resets the editor error state from
                // onCompleted. Navigation on the next line does not wait for that completion
                // callback.
                OTThreadSafeAnnotationSystem(OTThreadSafeAnnotationSystem.GetAnnotationSystem())
                    .safeRecoverFailedSaves(object: OTFailedSaveNoteRecoveryImpl() {
                        override fun onCompleted() {
                            resetEditorErrorState?.invoke()
                        }
                    })
                // GoBack is issued right after recovery starts, so resetEditorErrorState may run
                // after this screen is gone.
                onNavigate(GoBack)
            }
            (noteEditorErrorEnum == NoteEditorErrorEnum.NOTE_EDITOR_SHORT_ERROR)  && !isSplitWindow -> {
                // A short error is reported to the caller as NOTE_EDITOR_LOAD_ERROR, not as the
                // short error itself, before navigating back.
                onShowSaveError?.invoke(NoteEditorErrorEnum.NOTE_EDITOR_LOAD_ERROR)
                onNavigate(GoBack)
            }
            else -> onNavigate(GoBack)
        }
    }
}

/**
 * Two rounded pills side by side: one with editing actions and one with tag chips plus the tag
 * toggle. The tags it displays come from the view model, not straight from the allTags parameter.
 */
@SuppressLint("AutoboxingStateCreation")
@Composable
private fun NoteEditorActionRow(
    onAdvancedEditActions: () -> Unit,
    onUndoAction: () -> Unit,
    onRedoAction: () -> Unit,
    onSearchAction: () -> Unit,
    editHighlightColorEnum: DesignTokenHighlightColor,
    isVerseSelected: Boolean,
    isEditingTags: MutableState<Boolean?>,
    allTags: List<OTTag>?,
    selectedQuillFontSize: NoteEditorQuillFontSize,
    isSplitWindow: Boolean,
    containingWindowEnum: ContainingWindowEnum,
    annotationNoteEditorViewModel: AnnotationNoteEditorViewModel = koinViewModel()
) {
    // Tag chips are drawn from uiState.allTags. The allTags parameter only feeds the request in
    // the effect below, so the chips update when the view model publishes a new state.
    val uiState by annotationNoteEditorViewModel.uiState.collectAsState()

    // Keyed on the highlight colour and the verse selection, so the tag request is restarted
    // whenever either one changes. The last-created tags are cleared before the new list is
    // requested.
    LaunchedEffect(editHighlightColorEnum, isVerseSelected) {
        OTTags.clearAllLastCreatedTags()

        // The view model builds the tag list from the colour, the verse selection and the passed
        // tags, and then publishes it in uiState.
        annotationNoteEditorViewModel.getTagsList(
            editHighlightColorEnum = editHighlightColorEnum,
            isVerseSelected = isVerseSelected,
            allTags = allTags
        )
    }

    // Width rules: an expanded single window in split mode wraps its content. Any other window in
    // split mode gets end padding taken from a dimension resource. Outside split mode no extra
    // modifier is added.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(
                if (isSplitWindow) { if (containingWindowEnum == ContainingWindowEnum.SINGLE_WINDOW_EXPANDED) { Modifier.wrapContentWidth() } else { Modifier.padding(end = dimensionResource(id = R.dimen.split_window_verse_preview_info_button_padding_2x).value.dp) } }
                else { Modifier }
            )
            .padding(
                top = 2.dp,
                start = 8.dp,
                end = 8.dp,
                bottom = 8.dp
            ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The first pill holds four fixed actions in this order: advanced edit, search, undo and
        // redo.
        Box(modifier = Modifier
            .height(IntrinsicSize.Max)
            .wrapContentWidth()
            .padding(
                top = 2.dp,
                start = 8.dp,
                end = 8.dp,
                bottom = 8.dp
            )
            .background(QuabeVioTheme.colors.otVanillaAlpha3, CircleShape),
            contentAlignment = Alignment.CenterEnd) {
            // The row width is fixed rather than wrapped. It is the font-size edginess plus the
            // toolbar height, with LARGE using the large edginess and every other size using the
            // medium one.
            Row (
                modifier = Modifier
                    .padding(4.dp)
                    .then(if (selectedQuillFontSize == NoteEditorQuillFontSize.LARGE) {
                        Modifier.width(FontSize.largeEdginessDp + toolbarHeight) }
                    else {
                        Modifier.width(FontSize.mediumEdginessDp + toolbarHeight)
                }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // Every action icon shares the same icon size and 4dp background padding, so the
                // icons line up inside the fixed-width row.
                FormatIcon(
                    onClick = { onAdvancedEditActions() },
                    iconImageResource = R.drawable.ic_advanced_edit_24dp,
                    contentDescriptionStringId = StringID.annotation_note_editor_edit_actions,
                    iconWidth = formatIconSizeWidth,
                    iconHeight = formatIconSizeHeight,
                    buttonBackgroundPaddingWidth = 4.dp,
                    buttonBackgroundPaddingHeight = 4.dp,
                )
                FormatIcon(
                    onClick = { onSearchAction() },
                    iconImageResource = R.drawable.ic_jump_to_toc_search_24dp,
                    contentDescriptionStringId = StringID.search,
                    iconWidth = formatIconSizeWidth,
                    iconHeight = formatIconSizeHeight,
                    buttonBackgroundPaddingWidth = 4.dp,
                    buttonBackgroundPaddingHeight = 4.dp,
                )
                FormatIcon(
                    onClick = { onUndoAction() },
                    iconImageResource = R.drawable.ic_undo_black_24dp,
                    contentDescriptionStringId = StringID.undo,
                    iconWidth = formatIconSizeWidth,
                    iconHeight = formatIconSizeHeight,
                    buttonBackgroundPaddingWidth = 4.dp,
                    buttonBackgroundPaddingHeight = 4.dp,
                )
                FormatIcon(
                    onClick = { onRedoAction() },
                    iconImageResource = R.drawable.ic_redo_black_24dp,
                    contentDescriptionStringId = StringID.redo,
                    iconWidth = formatIconSizeWidth,
                    iconHeight = formatIconSizeHeight,
                    buttonBackgroundPaddingWidth = 4.dp,
                    buttonBackgroundPaddingHeight = 4.dp,
                )
            }
        }

        // The second pill wraps its content, so it grows with the number of tag chips, followed by
        // the tag toggle.
        Box(modifier = Modifier
            .height(IntrinsicSize.Max)
            .wrapContentWidth()
            .padding(
                top = 2.dp,
                start = 8.dp,
                end = 8.dp,
                bottom = 8.dp
            )
            .background(QuabeVioTheme.colors.otVanillaAlpha3, CircleShape),
            contentAlignment = Alignment.CenterEnd) {
            Row (
                modifier = Modifier
                    .padding(4.dp)
                    .wrapContentWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // Each chip is tinted with its tag's own colour at 20% alpha behind light text.
                // When the tag list is null, no chips are drawn and only the toggle remains.
                uiState.allTags?.forEach { tag ->
                    Text(
                        modifier = Modifier
                            .padding(horizontal = dimensionResource(id = R.dimen.note_editor_title_edit_margin_end))
                            .background(
                                color = Color(tag.otTag.GetColor()).copy(alpha = .2f),
                                shape = RoundedCornerShape(50.0F)
                            )
                            .padding(
                                horizontal = 16.0.dp,
                                vertical = 8.0.dp
                            ),
                        text = tag.otTag.GetText(),
                        style = QuabeVioTheme.textStyles.notePageTableOfContentText.copy(
                            color = QuabeVioTheme.colors.otLightVanilla
                        )
                    )
                }

                // Flips the tag-editing flag. The current value is forced with !!, so callers must
                // give isEditingTags a non-null starting value.
                FormatIcon(
                    onClick = {
                        isEditingTags.value = !isEditingTags.value!!
                    },
                    iconImageResource = R.drawable.ic_label_black_24dp,
                    contentDescriptionStringId = StringID.annotation_tags,
                    iconWidth = formatIconSizeWidth,
                    iconHeight = formatIconSizeHeight,
                    buttonBackgroundPaddingWidth = 4.dp,
                    buttonBackgroundPaddingHeight = 4.dp,
                )
            }
        }
    }
}

/**
 * A button that shows a text label from a string resource instead of an image, sized by the font
 * size passed in. The outer background uses alpha 0, so only the button's container colour and
 * oval shape are visible.
 */
@Composable
private fun LetterIcon(
    onClick: () -> Unit,
    iconStringResource: Int,
    contentDescriptionStringId: Int,
    iconFontSize:androidx.compose.ui.unit.TextUnit,
    buttonBackgroundPaddingWidth: Dp,
    buttonBackgroundPaddingHeight: Dp,
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .background(
                color = QuabeVioTheme.colors.otDarkHarmony.copy(alpha = 0.0f),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.rectangle_drawable_corner_radius))
            )
            .wrapContentSize(),
        content = {
            Text(
                text = stringResource(id = iconStringResource),
                maxLines = 1,
                style = QuabeVioTheme.textStyles.notePageTableOfContentText.copy(
                    fontSize = iconFontSize
                ),
                modifier = Modifier.padding(
                    horizontal = buttonBackgroundPaddingWidth,
                    vertical = buttonBackgroundPaddingHeight
                )
            )
        },
        colors = IconButtonDefaults.iconButtonColors(
            containerColor = QuabeVioTheme.colors.otVanillaAlpha1,
            contentColor = QuabeVioTheme.colors.otVanillaAlpha1
        ),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.oval_flat_drawable_corner_radius)),
        enabled = true
    )
}

/**
 * Inline format icons with no-op click handlers. More icons are shown as [maxItems] grows;
 * the last slot holds the subscript icon once [maxItems] reaches [packageName], otherwise
 * the overflow icon.
 */
@Composable
private fun GrayedOutInlineFormats(
    packageName: Int,
    maxItems: Float
) {
    // Bold and italic are always drawn. Each further icon appears only once maxItems reaches its
    // threshold. Every click handler is empty and the selected flags are false, so the row is for
    // display only.
    val icons = QuabeVioTheme.icons
    
    // The left-rounded cap starts the group and the right-rounded cap below closes it, so exactly
    // one of the two right caps must be drawn.
    LeftRoundedCornerFormatIcon(icons.otBoldIcon, false, {}, false)
    MiddleFormatIcon(icons.otItalicIcon, false, {}, false)
    if (maxItems >= 7f) {
        MiddleFormatIcon(icons.otUnderlineIcon, false, {}, false)
    }
    if (maxItems >= 10f) {
        MiddleFormatIcon(icons.otStrikethroughIcon, false, {}, false)
    }
    if (maxItems >= 11f) {
        MiddleFormatIcon(icons.otSuperscriptIcon, false, {}, false)
    }
    // Compares the Int threshold with the Float budget. Example: with maxItems 10 and packageName
    // 12, underline (7) and strike (10) are shown, superscript (11) is not, and the cap is the
    // overflow icon.
    if (maxItems >= packageName) {
        RightRoundedCornerFormatIcon(icons.otSubscriptIcon, false, {}, false)
    } else {
        RightRoundedCornerFormatIcon(icons.otToolbarMoreIcon, false, {}, false)
    }
    
}

/**
 * List format icons with no-op click handlers; the indent and outdent icons are added
 * once [maxItems] reaches 9.
 */
@Composable
fun GrayedOutListIcons(
    packageName: Int,
    maxItems: Float
) {
    // Unordered, ordered and checkbox list icons always form one rounded group, with no-op
    // handlers and unselected state.
    val icons = QuabeVioTheme.icons
    
    LeftRoundedCornerFormatIcon(icons.otUnorderedListIcon, false, {
    }, false)
    MiddleFormatIcon(icons.otOrderedListIcon, false, {
    }, false)
    RightRoundedCornerFormatIcon(icons.otCheckboxListIcon, false, {
    }, false)
    // At a budget of 9 or more, a second group of indent and outdent follows after a 5dp gap. With
    // 8.5, only the three list icons appear.
    if (maxItems >= 9f) {
        Spacer(Modifier.width(5.dp))
        LeftRoundedCornerFormatIcon(icons.otIndentIcon, false, {
        }, false)
        RightRoundedCornerFormatIcon(icons.otOutDentIcon, false, {
        }, false)
    }
    
}

/**
 * A support dialog with a message, a tappable line that holds the phone number, and one button.
 * Tapping outside or pressing back reports false, the same result as cancel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun NoteEditorOkCancelDialog(
    onClick: (Boolean) -> Unit,
    phoneNumber: String,
    popupMessage: String,
    secondPopupPartMessage: SpannableString,
    primaryButtonTitleId: Int,
    modifier: Modifier,
    selectedQuillFontSize: NoteEditorQuillFontSize,
    copyPhoneNumber: () -> Unit,
) {
    BasicAlertDialog(
        onDismissRequest = {
            onClick(false)
        }
    ) {
        // The caller's modifier is appended after fillMaxWidth, so it can add to the full-width
        // box but cannot replace its width.
        Box(
            modifier = Modifier.fillMaxWidth().then(modifier),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(
                        QuabeVioTheme.colors.otLibraryPopupBackground,
                        RoundedCornerShape(Radius.largeRadiusDimen)
                    )
                    .padding(
                        dimensionResource(id = R.dimen.create_new_folder_button_padding_vertical_small),
                        12.dp
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The padding sits inside the 58dp size, so the visible icon is smaller than 58dp
                // by the bottom padding.
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_support_black_24_dp),
                    contentDescription = null,
                    modifier = Modifier.size(58.dp).padding(bottom = dimensionResource(id = R.dimen.create_new_folder_button_padding_vertical_small)),
                    colorFilter = ColorFilter.tint(QuabeVioTheme.colors.otLightVanilla)
                )

                Text(
                    text = popupMessage,
                    textAlign = TextAlign.Center,
                    style = QuabeVioTheme.textStyles.actionText.copy(color = QuabeVioTheme.colors.otLightVanilla),
                    modifier = Modifier.padding(vertical = dimensionResource(id = R.dimen.create_new_folder_button_padding_vertical_small))
                )

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.wrapContentHeight()
                ) {
                    // A platform TextView is used so the spans of the SpannableString and link
                    // detection render as they would in views.
                    AndroidView(modifier = Modifier.padding(vertical = dimensionResource(id = R.dimen.note_editor_menu_padding_vertical)),
                        factory = {
                            TextView(it).apply {
                                // Only web URLs are turned into links. The phone number becomes
                                // actionable only through the click listener on the whole view.
                                autoLinkMask = Linkify.WEB_URLS
                                // Text is set in the factory, which runs once per view instance,
                                // so later changes to the message or phone number during the
                                // dialog's life do not reach this TextView.
                                text = TextUtils.concat(secondPopupPartMessage, " ", phoneNumber)
                                // TextView.setTextSize with a plain float is in sp: 20 for LARGE
                                // and 16 for every other size.
                                textSize = if (selectedQuillFontSize == quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditorQuillFontSize.LARGE) 20F else 16F
                                setTextColor(Color.White.toArgb())
                                textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                                // A tap first copies the number to the clipboard and then opens a
                                // chooser for a dial intent built from a tel: URI. The cast
                                // requires the view's context to be an Activity itself, not a
                                // wrapper around one.
                                setOnClickListener {
                                    copyPhoneNumber()
                                    (context as Activity).startActivity(Intent.createChooser(Intent(Intent.ACTION_DIAL, "tel:$phoneNumber".toUri()), null))
                                }
                            }
                        },
                    )
                }

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.wrapContentSize()
                ) {
                    // Chooses the single button by the title id: only OK produces onClick(true).
                    // Cancel and every other id produce a cancel button that reports false.
                    when (primaryButtonTitleId) {
                        StringID.OK -> {
                             CommonEventButton(
                                 onClick = {
                                      onClick(true)
                                 },
                                 buttonText = OTStringResources.get(StringID.OK),
                             )
                        }
                        StringID.cancel -> {
                            CommonCancelTextButton(
                                onClick = { onClick(false) },
                                modifier = Modifier.wrapContentSize(),
                                textColor = QuabeVioTheme.colors.otLightVanilla
                            )
                        }
                        else -> {
                            CommonCancelTextButton(
                                onClick = { onClick(false) },
                                modifier = Modifier.wrapContentSize(),
                                textColor = QuabeVioTheme.colors.otLightVanilla
                            )
                        }
                    }
                }
            }
        }
    }
}
