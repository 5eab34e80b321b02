/*
 * Renders the note editor in Compose. The entry composable shows an error dialog when the note has
 * no annotation. Otherwise it builds a Scaffold whose top bar and body receive the same height,
 * offset and scroll state objects, and adds a verse-link popup when the edit model asks for one.
 * The editor runs Quill inside a WebView, and effects send focus, theme colors, base size and font
 * family to it as JavaScript strings. The format toolbar divides its width by a fixed per-icon
 * width to decide which inline and list icons stay in the row and which move into dropdown menus.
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
import androidx.compose.material.icons.filled.FormatAlignCenter
import androidx.compose.material.icons.filled.FormatAlignJustify
import androidx.compose.material.icons.filled.FormatAlignLeft
import androidx.compose.material.icons.filled.FormatAlignRight
import androidx.compose.material.icons.filled.HideImage
import androidx.compose.material.icons.filled.InsertLink
import androidx.compose.material.icons.filled.InsertPhoto
import androidx.compose.material.icons.filled.LinkOff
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

/**
 * Analytics category for this editor. The click handlers below log under it, and
 * handleNotePurchaseState uses it too; the delete confirmation writes the same text as a literal.
 */
internal const val LOG_CATEGORY = "note_editor"
/**
 * Height of the format toolbar rows. PopupMenu declares its own local toolbarHeight of 40 dp,
 * which hides this one inside that function.
 */
internal val toolbarHeight = 60.dp

/**
 * Total vertical padding around a format icon. Each icon applies half of it above and half below,
 * so a 20 dp icon ends up 20 + 5.5 + 5.5 = 31 dp tall.
 */
internal val formatIconBackgroundPaddingHeight = 11.dp

/**
 * Total horizontal padding around a format icon, split evenly between both sides.
 * EnhancedNotesFormatToolbar adds it to formatIconSizeWidth to get the 38 dp slot it assumes per
 * icon, so changing either value changes how many icons the toolbar keeps inline.
 */
internal val formatIconBackgroundPaddingWidth = 18.dp

internal val formatIconSizeHeight = 20.dp

internal val formatIconSizeWidth = 20.dp

/**
 * Corner radius for the outer ends of a button group. Left pieces round only their start corners,
 * right pieces only their end corners and standalone pieces all four, so a row of left, middle and
 * right pieces reads as one joined shape.
 */
private val roundedCornerSize = 8.dp

// Shows an error dialog when the edited note has no annotation.
@Composable
fun AnnotationNoteEditorScreen(
    editStateModel: NoteEditorStateModel,
    toolbarStateModel: NoteEditorToolbarStateModel,
    quillStateModel: QuillEditorStateModel,
    purchaseStateModel: NoteEditorPurchaseStateModel,
    containingWindowEnum: ContainingWindowEnum,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // This screen consumes back presses and calls onBack only outside the split window. In
    // SPLIT_WINDOW the handler is disabled, so the press goes to the next handler in line or to
    // the activity default.
    BackHandler(enabled = containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW, onBack = onBack)

    // Captured once so that both the dispose hook below and onClearFocus use the same controller.
    // It may be null, which is why every use is a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    // hide the keyboard when the editor leaves the composition
    DisposableEffect(Unit) {
        onDispose {
            keyboardController?.hide()
        }
    }

    // Flag for the offline dialog. handleNotePurchaseState sets it to true when there is no
    // network, and the dialog at the bottom sets it back to false on dismissal. It is remembered
    // before the annotation check, so its slot does not depend on which branch runs.
    val showNoInternetDialog = remember { mutableStateOf(false) }

    // Purchase click handler for the top bar. It only forwards to handleNotePurchaseState, which
    // either navigates to the purchase screen or raises showNoInternetDialog.
    val onClickPurchase = { handleNotePurchaseState(purchaseStateModel, onNavigate, showNoInternetDialog) }

    // Without an annotation, the error dialog replaces the whole editor and calls onBack. The else
    // branch relies on annotation being non-null, because every navigation lambda below reads
    // annotation.otAnnotation.GetObjectId() without a null check.
    if (editStateModel.annotation == null) {
        BasicErrorDialog(onBack)
    } else {
        val context = LocalContext.current
        val focusManager = LocalFocusManager.current

        // Clears Compose focus and hides the soft keyboard. It is handed to the top bar as
        // clearTextEditFocus.
        val onClearFocus: () -> Unit = {
            focusManager.clearFocus()
            keyboardController?.hide()
        }

        // Each navigation lambda logs an analytics event first and then navigates with the
        // annotation's object id, so the target screen works on this same note.
        val onChangeIcon = {
            AnalyticsDelegate.logEvent(LOG_CATEGORY, "change_icon")
            onNavigate(
                AnnotationScreenNavKey.AnnotationChangeNoteIconScreen(
                    editStateModel.annotation.otAnnotation.GetObjectId()
                )
            )
        }

        // Logs two events: one under this editor's category, and one for the tags list with its
        // source set to the editor category. The id list holds only this annotation, which matches
        // SINGLE_ANNOTATION mode.
        val onEditTags = {
            AnalyticsDelegate.logEvent(LOG_CATEGORY, "edit_tags")
            AnalyticsDelegate.logEvent("tags_list", "open", AnalyticsParam("source", LOG_CATEGORY))
            onNavigate(
                AnnotationScreenNavKey.AnnotationEditTagsScreen(
                    AnnotationEditTagsEnum.SINGLE_ANNOTATION,
                    listOf(editStateModel.annotation.otAnnotation.GetObjectId())
                )
            )
        }

        // Category editing takes a list of annotation ids as optAnnotations; here the list carries
        // only the current note.
        val onChangeCategory = {
            AnalyticsDelegate.logEvent(LOG_CATEGORY, "change_category")
            onNavigate(
                AnnotationScreenNavKey.CategoryEditParentCategoryScreen(
                    optAnnotations = listOf(editStateModel.annotation.otAnnotation.GetObjectId())
                )
            )
        }

        // The same two state objects go to the top bar and to the scaffold content, as
        // topBarHeight and topBarOffset. Both sides therefore work on one shared height and one
        // shared position rather than on separate copies.
        val quillEditorHeight = remember { mutableStateOf(0f) }
        val editorPosition = remember { mutableStateOf(Offset.Zero) }

        Box {
            // One scroll state shared by the scrolling content and the verse-link popup, which
            // receives its current value in pixels.
            val scrollState = rememberScrollState()
            // Screen position of the Scaffold. The popup uses it as the origin when it turns
            // editor-relative rectangles into screen rectangles.
            val screenPosition = remember { mutableStateOf(Offset.Zero) }

            Scaffold(
                modifier = Modifier.onGloballyPositioned {
                    // The position is read only while the coordinates are attached. Otherwise the
                    // last known value stays in place.
                    if (it.isAttached) {
                        screenPosition.value = it.positionOnScreen()
                    }
                },
                topBar = {
                    NoteEditorTopBar(
                        topBarHeight = quillEditorHeight,
                        topBarOffset = editorPosition,
                        editStateModel = editStateModel,
                        onBack = onBack,
                        toolbarStateModel = toolbarStateModel,
                        purchaseStateModel = purchaseStateModel,
                        onNavigateToPurchaseScreen = onClickPurchase,
                        clearTextEditFocus = onClearFocus,
                        onNavigateToEditTagsScreen = onEditTags,
                        onNavigateToChangeCategory = onChangeCategory,
                        onNavigateToChangeNoteIconScreen = onChangeIcon,
                        onNavigate = onNavigate,
                        context = context
                    )
                },
                containerColor = QuabeVioTheme.colors.otLibraryBackground
            ) { paddingValues ->
                NoteEditorScaffoldContent(
                    scrollState = scrollState,
                    editStateModel = editStateModel,
                    quillStateModel = quillStateModel,
                    topBarHeight = quillEditorHeight,
                    topBarOffset = editorPosition,
                    onNavigateToEditTagsScreen = onEditTags,
                    onNavigate = onNavigate,
                    onNavigateToChangeNoteIconScreen = onChangeIcon,
                    onNavigateToChangeCategory = onChangeCategory
                ).Content(paddingValues)
            }

            // Both conditions must hold, and verseLinkLoc must also be non-null because it is
            // passed as an argument. The popup itself returns early when either rectangle is
            // missing.
            if (editStateModel.showBibleWebView && editStateModel.verseLinkLoc != null) {
                NoteBibleWebViewPopup(
                    editLoc = screenPosition.value,
                    quillEditorOffset = quillStateModel.quillEditorOffset,
                    quillEditorVisibleRect = quillStateModel.quillEditorVisibleRect,
                    verseLinkRect = editStateModel.verseLinkRect,
                    verseLinkLoc = editStateModel.verseLinkLoc,
                    scrollState = scrollState.value,
                    onBibleWebViewShown = editStateModel.onBibleWebViewShown,
                    containingWindowEnum = containingWindowEnum,
                    onNavigate = onNavigate
                )
            }
        }

        if (showNoInternetDialog.value) {
            // Dismissing the dialog resets the flag, so a later purchase tap while offline can
            // show it again.
            NoInternetErrorDialog {
                showNoInternetDialog.value = false
            }
        }
    }
}

/**
 * Shows the mini Bible view for a tapped verse link inside a modal dialog. It passes two screen
 * rectangles, the visible editor area and the link itself, both offset from the Scaffold's screen
 * origin.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun NoteBibleWebViewPopup(
    editLoc: Offset,
    quillEditorOffset: Offset,
    quillEditorVisibleRect: Rect?,
    verseLinkRect: Rect?,
    verseLinkLoc: otVerseLocation,
    scrollState: Int,
    onBibleWebViewShown: () -> Unit,
    containingWindowEnum: ContainingWindowEnum,
    onNavigate: (NavKey) -> Unit
) {
    // Without the link rectangle or the visible editor rectangle there is nothing to anchor the
    // view to, so nothing is drawn.
    if (verseLinkRect == null || quillEditorVisibleRect == null) {
        return
    }

    // An empty onDismissRequest means taps outside the dialog and back presses do not close it. It
    // disappears only when the caller stops composing it; the view reports its own closing through
    // onModalClosed.
    BasicAlertDialog(
        onDismissRequest = {}
    ) {
        Box(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            contentAlignment = Alignment.CenterStart
        ) {
            // Both rectangles start from editLoc plus quillEditorOffset and add the container top
            // margin as its plain number. Example: editLoc (0, 100), offset (16, 60), margin 8 and
            // a visible rect 300 wide and 500 tall give a parent x range of 16..316 and a y range
            // of 168..668. A link rect with left 40, right 120, top 30 and bottom 50 then gives x
            // 56..136 and y 198..218.
            VerseLinkMiniBibleView(
                detailAnnotation = null,
                linkLocation = verseLinkLoc,
                parentRef = Rect(
                    (editLoc.x + quillEditorOffset.x .. editLoc.x + quillEditorOffset.x + quillEditorVisibleRect.width),
                    (editLoc.y + quillEditorOffset.y + dimensionResource(id = R.dimen.note_editor_container_top_margin).value .. (editLoc.y + quillEditorOffset.y + dimensionResource(id = R.dimen.note_editor_container_top_margin).value + quillEditorVisibleRect.height))
                ),
                linkRef = Rect(
                    (editLoc.x + quillEditorOffset.x + verseLinkRect.left .. editLoc.x + quillEditorOffset.x + verseLinkRect.right),
                    (editLoc.y + quillEditorOffset.y + dimensionResource(id = R.dimen.note_editor_container_top_margin).value + verseLinkRect.top .. editLoc.y + quillEditorOffset.y + dimensionResource(id = R.dimen.note_editor_container_top_margin).value + verseLinkRect.bottom)
                ),
                onModalClosed = {
                    onBibleWebViewShown()
                },
                quillEditorScrollState = scrollState,
                isSplitWindow = (containingWindowEnum == ContainingWindowEnum.SPLIT_WINDOW),
                onNavigate = onNavigate
            )
        }
    }
}

/** A toolbar button with a drawable, sized iconWidth x iconHeight; the twin of LetterIcon. */
@Composable
internal fun FormatIcon(
    onClick: () -> Unit,
    iconImageResource: Int,
    contentDescriptionStringId: Int,
    iconWidth: Dp,
    iconHeight: Dp,
    buttonBackgroundPaddingWidth: Dp,
    buttonBackgroundPaddingHeight: Dp,
) {
    // The background is the dark harmony color at alpha 0, so it draws nothing visible. The look
    // of the button comes from the IconButton colors and shape, and the padding on the Icon widens
    // the content around the drawable by the given amounts on each side.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .background(
                color = QuabeVioTheme.colors.otDarkHarmony.copy(alpha = 0.0f),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.rectangle_drawable_corner_radius))
            )
            .wrapContentSize(),
        content = {
            Icon(
                painter = painterResource(id = iconImageResource),
                contentDescription = stringResource(id = contentDescriptionStringId),
                tint = QuabeVioTheme.colors.otText,
                modifier = Modifier
                    .padding(
                        horizontal = buttonBackgroundPaddingWidth,
                        vertical = buttonBackgroundPaddingHeight
                    )
                    .width(iconWidth)
                    .height(iconHeight)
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
 * Builds the full format toolbar in this order: paragraph style, inline formats, list formats,
 * then undo and redo. Each group is either laid out in full or partly folded into a dropdown,
 * depending on how many icon slots fit into the measured width.
 */
@Composable
internal fun EnhancedNotesFormatToolbar(
    toolbarStateModel: NoteEditorToolbarStateModel,
) {
    // Number of slots needed before the list group is shown as a full row instead of its overflow
    // button.
    val totalIcons = remember{14}
    
    // Width of one icon slot: a 20 dp icon plus 18 dp of horizontal padding, 38 dp in total.
    val widthSizeForEachIcon = formatIconSizeWidth + formatIconBackgroundPaddingWidth
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(toolbarHeight)
            .background(QuabeVioTheme.colors.otLibraryBackground)
    ) {
        // Number of format icons that fit into the available width
        val currWidgetSize = remember {
            // Dividing Dp by Dp gives a plain Float. Example: a box 400 dp wide gives (400 - 20) /
            // 38 = 10 slots, while one 300 dp wide gives 280 / 38 ≈ 7.37.
            mutableStateOf((maxWidth - 20.dp) / widthSizeForEachIcon)
        }
        
        
        // The remembered value is computed only on first composition. This effect recomputes it
        // whenever maxWidth changes.
        LaunchedEffect(maxWidth) {
            currWidgetSize.value = (maxWidth - 20.dp) / widthSizeForEachIcon
        }
       
        // horizontalScroll lets the user scroll to icons that do not fit, instead of having them
        // clipped at the edge.
        Row(modifier = Modifier
            .fillMaxWidth()
            .height(toolbarHeight)
            .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

                ParagraphStyleIcon(toolbarStateModel)
            
            Spacer(
                modifier = Modifier.width(5.dp)
            )

            // With 10 or more slots, all six inline formats sit in the row. Below that, the
            // overflow variant decides format by format: at 400 dp (10 slots) the full row shows,
            // while at about 7.37 slots only bold and italic stay inline.
            if(currWidgetSize.value >= 10) {
                InlineFormatIconRow(toolbarStateModel)
            } else {
                InlineFormatIconOverflow(
                    toolbarStateModel = toolbarStateModel,
                    currWidgetSize.value
                )
            }

            Spacer(modifier = Modifier.width(5.dp))
            
            // The list group needs 14 slots, which from (maxWidth - 20) / 38 >= 14 means a box at
            // least 552 dp wide. Narrower widths show a single list button whose menu offers the
            // three list types, and the outdent and indent buttons are not drawn.
            if(currWidgetSize.value >= totalIcons) {
                ListFormatIconRow(toolbarStateModel)
            } else {
                ListFormatIconOverflow(toolbarStateModel)
            }

            Spacer(modifier = Modifier.width(5.dp))
            val icons = Icons.Default
            // Undo and redo use the ImageVector overloads and are never drawn as selected. Their
            // taps call the model's undo and redo callbacks directly.
            LeftRoundedCornerFormatIcon(icons.Undo, false, toolbarStateModel.undo)
            RightRoundedCornerFormatIcon(icons.Redo, false, toolbarStateModel.redo)
        }
    
    }
}

/**
 * A dropdown row for one format. The format's icon is the leading element, and the colors animate
 * between pressed, selected and normal states.
 */
@Composable
internal fun FormatIconDropdownMenuItem(
    icon: Int,
    isFormatOn: Boolean,
    onClick: () -> Unit,
    label: String,
) {
    // The same interaction source is handed to DropdownMenuItem, so isPressed follows presses on
    // the whole row.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // The background only tells pressed from not pressed. The selected state shows through the
    // text color and the icon's own background.
    val backgroundColorIndicator by animateColorAsState(
        targetValue = when {
            (isPressed) -> {
                ThemeColorTokens.highlightColor(QuabeVioTheme)
            }
            else -> {
                QuabeVioTheme.colors.otTertiaryBackground
            }

        },
        label = "bg_indicator"
    )

    // Order matters: a press wins over the on state. An active format therefore shows the pressed
    // text color while it is touched and the highlight color otherwise.
    val textColorIndicator by animateColorAsState(
        targetValue = when {
            (isPressed) -> {
                ThemeColorTokens.pressedTextColor(QuabeVioTheme)
            }
            (isFormatOn) -> {
                ThemeColorTokens.highlightColor(QuabeVioTheme)
            }
            else -> {
                ThemeColorTokens.defaultTextColor(QuabeVioTheme)
            }

        },
        label = "fgcolor animation"
    )

    // The leading icon is a separate clickable with the same onClick, so tapping either the icon
    // or the text runs the action.
    DropdownMenuItem(
        text = {
            Text(
                text = label,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = textColorIndicator,
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        },
        onClick = onClick,
        interactionSource = interactionSource,
        modifier = Modifier.background(backgroundColorIndicator),
        leadingIcon = {
            StandaloneFormatIcon(
                icon,
                isFormatOn,
                onClick)
        })
}

/**
 * Dropdown menu item for the header dropdown, with styled pressed/selected states.
 */
@Composable
internal fun HeaderDropdownMenuItem(
    isSelected: Boolean,
    onClick: () -> Unit,
    label: String,
    fontSize: TextUnit,
    fontWeight: FontWeight
) {
    // As in FormatIconDropdownMenuItem, sharing this source with DropdownMenuItem makes isPressed
    // reflect touches on the row.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    
    val background by animateColorAsState(
        targetValue = if (isPressed) {
            QuabeVioTheme.highlightColor()
        } else {
            QuabeVioTheme.colors.otTertiaryBackground
        },
        label = "bg_indicator"
    )
    
    // Pressed takes precedence over selected, so the current header level shows the highlight
    // color only while it is not being touched.
    val color by animateColorAsState(
        targetValue = if (isPressed) {
            QuabeVioTheme.pressedTextColor()
        } else if (isSelected) {
            QuabeVioTheme.highlightColor()
        } else {
            QuabeVioTheme.defaultTextColor()
        },
        label = "fgcolor animation"
    )
    
    // The text is centered and kept to one line with an ellipsis. It uses the caller's size and
    // weight, so each header level previews its own look.
    DropdownMenuItem(
        text = {
            Text(
                text = label,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        onClick = onClick,
        modifier = Modifier.background(background),
        interactionSource = interactionSource
    )
}

/**
 * Used when fewer than ten slots fit. Bold, italic, underline and strikethrough are each drawn
 * inline once the slot count reaches 6, 7, 8 and 9 respectively; below its threshold a format
 * appears in the dropdown instead. For any count under ten, every format therefore shows in
 * exactly one place.
 */
@Composable
private fun InlineFormatIconOverflow(toolbarStateModel: NoteEditorToolbarStateModel, numIconsAllowed: Float){
    // Formats that fit in the toolbar are shown inline; the rest go into the overflow menu
    if (numIconsAllowed >= 6){
        // Example: with 7.37 slots, bold and italic are drawn here, and underline, strikethrough,
        // superscript and subscript go to the menu.
        LeftRoundedCornerFormatIcon(QuabeVioTheme.icons.otBoldIcon, toolbarStateModel.boldOn, toolbarStateModel.toggleBold)
    }
    if (numIconsAllowed >= 7){
        MiddleFormatIcon(QuabeVioTheme.icons.otItalicIcon, toolbarStateModel.italicOn, toolbarStateModel.toggleItalic)
    }
    if (numIconsAllowed >= 8){
        MiddleFormatIcon(QuabeVioTheme.icons.otUnderlineIcon, toolbarStateModel.underlineOn, toolbarStateModel.toggleUnderline)
    }
    if (numIconsAllowed >= 9){
        MiddleFormatIcon(QuabeVioTheme.icons.otStrikethroughIcon, toolbarStateModel.strikethroughOn, toolbarStateModel.toggleStrikethrough)
    }
    // Open state for the overflow menu. The more icon sets it and the menu's dismiss request
    // clears it. Picking an item runs only that format's toggle, so the menu stays open for
    // further choices.
    val showDropdown: MutableState<Boolean> = remember { mutableStateOf(false) }
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart){
        if (numIconsAllowed >= 6){
            // When bold is inline it opens the group with a left-rounded piece, so the more icon
            // closes the group with right rounding. With nothing inline, the more icon stands
            // alone with all four corners rounded.
            RightRoundedCornerFormatIcon(QuabeVioTheme.icons.otToolbarMoreIcon, false, { showDropdown.value = true })
        }
        else{
            StandaloneFormatIcon(QuabeVioTheme.icons.otToolbarMoreIcon, false, { showDropdown.value = true });
        }
        CommonDropdownMenu(expanded = showDropdown.value, onDismissRequest = { showDropdown.value = false }, modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground)) {
            if (numIconsAllowed < 6){
                FormatIconDropdownMenuItem(QuabeVioTheme.icons.otBoldIcon, toolbarStateModel.boldOn, toolbarStateModel.toggleBold,
                    stringResource(R.string.notes_format_bold)
                )
            }
            if (numIconsAllowed < 7){
                FormatIconDropdownMenuItem(QuabeVioTheme.icons.otItalicIcon, toolbarStateModel.italicOn, toolbarStateModel.toggleItalic,
                    stringResource(R.string.notes_format_italic)
                )
            }
            if (numIconsAllowed < 8){
                FormatIconDropdownMenuItem(QuabeVioTheme.icons.otUnderlineIcon, toolbarStateModel.underlineOn, toolbarStateModel.toggleUnderline,
                    stringResource(R.string.notes_format_underline)
                )
            }
            if (numIconsAllowed < 9){
                FormatIconDropdownMenuItem(QuabeVioTheme.icons.otStrikethroughIcon, toolbarStateModel.strikethroughOn, toolbarStateModel.toggleStrikethrough,
                    stringResource(R.string.notes_format_strikethrough)
                )
            }
            // Superscript and subscript share the threshold 10. That is also the point where
            // EnhancedNotesFormatToolbar switches to InlineFormatIconRow, so when called from
            // there these two are always in the menu.
            if (numIconsAllowed < 10){
                FormatIconDropdownMenuItem(QuabeVioTheme.icons.otSuperscriptIcon, toolbarStateModel.superscriptOn, toolbarStateModel.toggleSuperscript,
                    stringResource(R.string.notes_format_superscript)
                )
                FormatIconDropdownMenuItem(QuabeVioTheme.icons.otSubscriptIcon, toolbarStateModel.subscriptOn, toolbarStateModel.toggleSubscript,
                    stringResource(R.string.notes_format_subscript)
                )
            }
        }
    }
}

/**
 * All six inline formats as one group: bold opens it with left rounding, subscript closes it with
 * right rounding, and the four in between are square.
 */
@Composable
private fun InlineFormatIconRow(model: NoteEditorToolbarStateModel) {
    LeftRoundedCornerFormatIcon(QuabeVioTheme.icons.otBoldIcon, model.boldOn, model.toggleBold)
    MiddleFormatIcon(QuabeVioTheme.icons.otItalicIcon, model.italicOn, model.toggleItalic)
    MiddleFormatIcon(QuabeVioTheme.icons.otUnderlineIcon, model.underlineOn, model.toggleUnderline)
    MiddleFormatIcon(QuabeVioTheme.icons.otStrikethroughIcon, model.strikethroughOn, model.toggleStrikethrough)
    MiddleFormatIcon(QuabeVioTheme.icons.otSuperscriptIcon, model.superscriptOn, model.toggleSuperscript)
    RightRoundedCornerFormatIcon(QuabeVioTheme.icons.otSubscriptIcon, model.subscriptOn, model.toggleSubscript)
}

/**
 * Left end of a button group, for drawable resources. selected picks the highlighted background.
 * enabled controls both whether taps reach onClick and whether the icon uses the normal or the
 * disabled tint.
 */
@Composable
internal fun LeftRoundedCornerFormatIcon(
    icon: Int,
    selected: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    // This drawable overload reads the color property selectedFormatIconBackgroundColor, while the
    // ImageVector overloads call formatIconSelectedBackgroundColor().
    val backgroundColor = if (selected) QuabeVioTheme.colors.selectedFormatIconBackgroundColor else QuabeVioTheme.colors.otFormatIconBackgroundColor

    Surface(
        modifier = Modifier
            .clickable(
                enabled = enabled,
                onClick = onClick
            ),
        shape = RoundedCornerShape(
            topStart = roundedCornerSize,
            topEnd = 0.dp,
            bottomEnd = 0.dp,
            bottomStart = roundedCornerSize
        ),
        color = backgroundColor
    ) {
        val iconTintColor = if (enabled) QuabeVioTheme.colors.otFormatIconColor else QuabeVioTheme.colors.otFormatIconDisabledColor
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier
                .padding(
                    horizontal = formatIconBackgroundPaddingWidth / 2,
                    vertical = formatIconBackgroundPaddingHeight / 2
                )
                .size(formatIconSizeWidth, formatIconSizeHeight),
            tint = iconTintColor
        )
    }
}

/**
 * A single list button with a menu of the three list types, used when fewer than 14 slots fit.
 * Outdent and indent are not offered in this form.
 */
@Composable
private fun ListFormatIconOverflow(model: NoteEditorToolbarStateModel) {
    val expanded = remember { mutableStateOf(false) }
    // True when any list type is active. It drives both the button's selected look and the tint of
    // the icons in the menu.
    val anyListSelected = model.orderedListOn || model.unorderedListOn || model.checkBoxListOn

    Box{
        StandaloneFormatIcon(QuabeVioTheme.icons.otUnorderedListIcon, anyListSelected, { expanded.value = true })

        //Contextual Menu with Currently Active List Type Checked
        CommonDropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }, modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground)) {
            Row (
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The list type icons use the normal text color only while no list is active. Once
                // any list is on, all three icons take the disabled color, and the check box marks
                // which type is active.
                Icon(painterResource(QuabeVioTheme.icons.otUnorderedListIcon),  null, tint = if(!anyListSelected) QuabeVioTheme.colors.otTextColor else QuabeVioTheme.colors.otTextColorDisabled)
                // Each row toggles. Tapping the active type clears list styling, and tapping
                // another type creates that list, so switching from ordered to checkbox takes one
                // tap. The menu closes afterwards in both cases.
                ListItemCheckBox(model.unorderedListOn) {
                    if (model.unorderedListOn) {
                        model.clearListStyle.invoke()
                    } else {
                        model.createUnorderedList.invoke()
                    }
                    expanded.value = false
                }
            }

            Row (
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Icon(painterResource(QuabeVioTheme.icons.otOrderedListIcon), null, tint = if(!anyListSelected) QuabeVioTheme.colors.otTextColor else QuabeVioTheme.colors.otTextColorDisabled)
                ListItemCheckBox(model.orderedListOn) {
                    if (model.orderedListOn) {
                        model.clearListStyle.invoke()
                    } else {
                        model.createOrderedList.invoke()
                    }
                    expanded.value = false
                }
            }

            Row (
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Icon(painterResource(QuabeVioTheme.icons.otCheckboxListIcon), null, tint = if(!anyListSelected) QuabeVioTheme.colors.otTextColor else QuabeVioTheme.colors.otTextColorDisabled)
                ListItemCheckBox(model.checkBoxListOn) {
                    if (model.checkBoxListOn) {
                        model.clearListStyle.invoke()
                    } else {
                        model.createCheckBoxList.invoke()
                    }
                    expanded.value = false
                }
            }
        }
    }
}

/**
 * The full list group: three list types followed by outdent and indent, all drawn as one run of
 * joined buttons.
 */
@Composable
private fun ListFormatIconRow(model: NoteEditorToolbarStateModel) {
    Row(
        modifier = Modifier
            .height(toolbarHeight),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Same toggle rule as the overflow menu: an active list type is cleared through
        // clearListStyle, and an inactive one is created.
        LeftRoundedCornerFormatIcon(
            icon = QuabeVioTheme.icons.otUnorderedListIcon,
            selected = model.unorderedListOn,
            onClick = {
                if (model.unorderedListOn) {
                    model.clearListStyle.invoke()
                } else {
                    model.createUnorderedList.invoke()
                }
            }
        )

        MiddleFormatIcon(
            icon = QuabeVioTheme.icons.otOrderedListIcon,
            isIconSelected = model.orderedListOn,
            onIconClicked = {
                if (model.orderedListOn) {
                    model.clearListStyle.invoke()
                } else {
                    model.createOrderedList.invoke()
                }
            }
        )

        MiddleFormatIcon(
            icon = QuabeVioTheme.icons.otCheckboxListIcon,
            isIconSelected = model.checkBoxListOn,
            onIconClicked = {
                if (model.checkBoxListOn) {
                    model.clearListStyle.invoke()
                } else {
                    model.createCheckBoxList.invoke()
                }
            }
        )

        // Outdent and indent are never shown as selected. indentionEnabled turns off both the tap
        // and the normal tint when it is false.
        MiddleFormatIcon(
            icon = QuabeVioTheme.icons.otOutDentIcon,
            isIconSelected = false,
            onIconClicked = model.outdent,
            enabled = model.indentionEnabled
        )
        RightRoundedCornerFormatIcon(
            icon = QuabeVioTheme.icons.otIndentIcon,
            formatSelected = false,
            onFormatClick = model.indent,
            clickEnabled = model.indentionEnabled
        )
    }
}

/**
 * An empty Surface drawn as a rounded outline in the accent color. It sits at the vertical centre
 * of the parent Box's end edge, with 16 dp of absolute padding on the right, and has no content of
 * its own.
 */
@Composable
private fun BoxScope.LockIcon() {
    Surface(
        color = QuabeVioTheme.colors.otWhiteOrBlack,
        modifier = Modifier
            .absolutePadding(right = 16.dp)
            .clip(RoundedCornerShape(roundedCornerSize))
            .border(1.dp, QuabeVioTheme.colors.otAccentColor, RoundedCornerShape(roundedCornerSize))
            .align(Alignment.CenterEnd)
    ) {}
}

/**
 * Warns that a note is over the character limit, with a one-time dialog and a line of text in the
 * cancel color that stays visible.
 */
@Composable
internal fun MaxCharsExceeded(maxCharAllowed: Int) {
    // The warning dialog is shown once until dismissed
    val showDialog = remember { mutableStateOf(true) }
    if (showDialog.value) {
        OverMaxCharsForNoteWarning { showDialog.value = false }
    }
    // The string resource is a format pattern, and maxCharAllowed fills its placeholder.
    Text(
        stringResource(R.string.note_length_warning_x_too_many_chars).format(maxCharAllowed),
        modifier = Modifier.padding(horizontal = 16.dp),
        color = QuabeVioTheme.colors.otCancelColor,
        fontSize = 12.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro)
}

/**
 * Square middle piece of a button group. Like the end pieces, it switches its background on
 * isIconSelected, and enabled = false turns off both the tap and the normal tint.
 */
@Composable
internal fun MiddleFormatIcon(
    @DrawableRes icon: Int,
    isIconSelected: Boolean,
    onIconClicked: () -> Unit,
    enabled: Boolean = true) {
    val bgColor =
        if (isIconSelected) {
            QuabeVioTheme.colors.selectedFormatIconBackgroundColor
        } else {
            QuabeVioTheme.colors.otFormatIconBackgroundColor
        }
    Surface(
        modifier = Modifier.clickable(enabled = enabled, onClick = onIconClicked),
        shape = RectangleShape,
        color = bgColor) {
        Icon(
            painterResource(id = icon),
            null,
            Modifier
                .padding(
                    horizontal = formatIconBackgroundPaddingWidth / 2,
                    vertical = formatIconBackgroundPaddingHeight / 2)
                .size(formatIconSizeWidth, formatIconSizeHeight),
                tint = if (enabled) QuabeVioTheme.colors.otFormatIconColor else QuabeVioTheme.colors.otFormatIconDisabledColor)
    }
}

/**
 * Three-dot button that opens the note options menu, plus the delete confirmation. The menu
 * content receives two setter lambdas, so it can close the menu and ask for the confirmation
 * dialog through this composable's state.
 */
@Composable
fun MoreNotesOptionsIcon(
    containingWindowEnum: ContainingWindowEnum,
    editTitle: () -> Unit,
    editTags: () -> Unit,
    changeCategory: () -> Unit,
    changeIcon: () -> Unit,
    changeFontSize: () -> Unit,
    share: () -> Unit,
    openNotesInSplit: () -> Unit,
    openFullscreen: () -> Unit,
    enhancedNotesEnabled: Boolean,
    toggleEnhancedNotesEnabled: () -> Unit,
    delete: () -> Unit
) {
    var showMoreOptionsMenu by remember { mutableStateOf(false) }
    var showDeleteConfirmation by remember { mutableStateOf(false) }
    Column {
        Icon(
            Icons.Default.MoreVert,
            null,
            modifier = Modifier.clickable {
                showMoreOptionsMenu = true
            },
            tint = QuabeVioTheme.colors.otText
        )
        CommonDropdownMenu(
            expanded = showMoreOptionsMenu,
            onDismissRequest = {
                showMoreOptionsMenu = false
            },
            modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground)
        ) {
            MoreNotesOptionsIconMenuContent(
                editTitle,
                editTags,
                changeCategory,
                changeIcon,
                changeFontSize,
                share,
                openNotesInSplit,
                containingWindowEnum,
                openFullscreen,
                { showMoreOptionsMenu = it },
                { showDeleteConfirmation = it }
            )
        }
    }
    // Show confirmation dialog
    if (showDeleteConfirmation) {
        // Both outcomes are logged under note_editor with a confirmed flag. Cancel hides the
        // dialog; confirm calls delete and leaves the flag unchanged.
        ConfirmDeleteDialog(
            title = stringResource(R.string.confirm_delete),
            text = stringResource(R.string.undoable_action_question),
            onDismiss = {
                AnalyticsDelegate.logEvent("note_editor", "delete", AnalyticsParam("confirmed", false))

                showDeleteConfirmation = false
            },
            onConfirm = {
                AnalyticsDelegate.logEvent("note_editor", "delete", AnalyticsParam("confirmed", true))

                delete()
            }
        )
    }
}

/**
 * Variant for the split window. Its menu content receives no containingWindowEnum and no
 * openNotesInSplit action, and its delete confirmation logs no analytics.
 */
@Composable
fun MoreNotesOptionsIconSplit(
    editTitle: () -> Unit,
    editTags: () -> Unit,
    changeCategory: () -> Unit,
    changeIcon: () -> Unit,
    changeFontSize: () -> Unit,
    share: () -> Unit,
    openFullscreen: () -> Unit,
    enhancedNotesEnabled: Boolean,
    toggleEnhancedNotesEnabled: () -> Unit,
    delete: () -> Unit
) {
    var showMoreOptionsMenu by remember { mutableStateOf(false) }
    var showDeleteConfirmation by remember { mutableStateOf(false) }
    Column {
        Icon(
            Icons.Default.MoreVert,
            null,
            modifier = Modifier.clickable {
                showMoreOptionsMenu = true
            },
            tint = QuabeVioTheme.colors.otText
        )
        CommonDropdownMenu(
            expanded = showMoreOptionsMenu,
            onDismissRequest = {
                showMoreOptionsMenu = false
            },
            modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground)
        ) {
            MoreNotesOptionsIconSplitMenuContent(
                editTitle,
                editTags,
                changeCategory,
                changeIcon,
                changeFontSize,
                share,
                openFullscreen,
                { showMoreOptionsMenu = it },
                { showDeleteConfirmation = it }
            )
        }
    }
    // Show confirmation dialog
    if (showDeleteConfirmation) {
        // onConfirm is delete itself, so confirming runs delete without resetting
        // showDeleteConfirmation.
        ConfirmDeleteDialog(
            title = stringResource(R.string.confirm_delete),
            text = stringResource(R.string.undoable_action_question),
            onDismiss = {
                showDeleteConfirmation = false
            },
            onConfirm = delete
        )
    }
}

/**
 * Second form of the verse-link popup, which picks how to show the Bible view from the containing
 * window. In a popup window it navigates to the view; in the burger menu or split window it opens
 * a main-view popup; over an activity it draws a content popup.
 */
@Composable
private fun NoteBibleWebViewPopup(
    ownerId: Long,
    target: Offset ,
    popupRect: Rect,
    highlightedRect: Rect,
    location: otVerseLocation,
    maxWidth: Int,
    onBibleWebViewShown: () -> Unit,
    cwe: ContainingWindowEnum,
    onNavigate: (NavKey) -> Unit
) {
    // In a popup window the effect runs once each time this branch enters composition. It first
    // reports the view as shown, then navigates to the Bible view, using -1 as the document id
    // when the library has no default document.
    if (cwe == ContainingWindowEnum.POPUP) {
        LaunchedEffect(Unit) {
            onBibleWebViewShown()
            onNavigate(BibleWebViewNavKey.BibleWebView(otLibrary.getInstance().getDefaultDocument()?.GetObjectId() ?: -1L, location))
        }
    }
    else if (cwe == ContainingWindowEnum.BURGER_MENU || cwe == ContainingWindowEnum.SPLIT_WINDOW) {
        // highlightedRect holds dp numbers. Each edge is converted to pixels with the current
        // density, and the rect is then moved by target. Example: at density 2, rect (10, 20, 30,
        // 40) becomes (20, 40, 60, 80); target (100, 200) moves it to (120, 240, 160, 280), whose
        // centre (140, 260) becomes the popup offset.
        val density = LocalDensity.current
        // highlighted rect is given in dp; convert to px and move it to the target
        val pxPopupRect =
            with(density) {
                Rect(
                    highlightedRect.left.dp.toPx(),
                    highlightedRect.top.dp.toPx(),
                    highlightedRect.right.dp.toPx(),
                    highlightedRect.bottom.dp.toPx()
                )
            }
                .translate(target)
        // The request goes to MainViewPopupRepo with the same Bible view key as the popup branch,
        // asks for the largest popup size and is centred on the converted rect.
        MainViewPopupRepo.openMainViewPopupPointingToTarget(
            OpenMainViewPopupPointingToTarget(
                startNavKey = BibleWebViewNavKey.BibleWebView(otLibrary.getInstance().getDefaultDocument()?.GetObjectId() ?: -1L, location),
                launchedFromWindowId = 3,
                offset = pxPopupRect.center,
                popupSizePreference = PopupSizePreferenceEnum.MAX_SIZE
            )
        )
        onBibleWebViewShown()
    }
    else if (cwe == ContainingWindowEnum.ACTIVITY) {
        val density = LocalDensity.current
        val pxPopupRect =
            with(density) {
                Rect(
                    highlightedRect.left.dp.toPx(),
                    highlightedRect.top.dp.toPx(),
                    highlightedRect.right.dp.toPx(),
                    highlightedRect.bottom.dp.toPx()
                )
            }
                .translate(target)
        // Over an activity the popup is drawn here and points at the same converted centre. Its
        // dismissal and the content's own callback both report through onBibleWebViewShown.
        ContentPopupWithTarget(
            { NoteBibleWebViewPopupContent(onBibleWebViewShown, location, it) },
            targetOffset = pxPopupRect.center,
            optPopupPlacementEnum = PopupPlacementEnum.UNKNOWN,
            optPopupSizePreference = PopupSizePreferenceEnum.MAX_SIZE,
            onDismissPopup = onBibleWebViewShown,
            backgroundColor = QuabeVioTheme.colors.otPopupBackground, // Set background for this popup
        )
    }
}

/**
 * Dropdown row for outdent and indent. It is enabled only while the selection is in one of the
 * three list types.
 */
@Composable
fun OutdentIndentDropdownItem(model: NoteEditorToolbarStateModel, onEvent: () -> Unit) {
    val enabled = model.unorderedListOn || model.orderedListOn || model.checkBoxListOn
    DropdownMenuItem(
        modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground),
        onClick = {
        }, // handled in the item's content to avoid closing popup menu
        text = {
            OutdentIndentDropdownItemContent(enabled, model, onEvent)()
        }
    )
}

/**
 * Opens an external link in another app and then calls onDismiss, whether or not the launch
 * worked. When no app can handle the link, the failure is logged and a toast shows the generic
 * error string.
 */
@Composable
fun OutwardLinkIntent(outwardUrlLink: String,  onDismiss:  () -> Unit) {
    val context: Context = LocalContext.current
    try {
        var url = outwardUrlLink
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://$url"
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(url))
        intent.resolveActivity(context.packageManager)
        context.startActivity(intent)
        onDismiss()
    }
    catch (e:ActivityNotFoundException) {
        // The log line carries the original, unprefixed link together with the exception message.
        CoreLogger.LogMessage("ActivityNotFoundException with outwardUrlLink: $outwardUrlLink\n${e.message}\n${e.stackTrace.toString()}", "note_editor", 4)
        Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
        onDismiss()
    }
}

/**
 * Paragraph style button at the start of the toolbar. It shows as selected whenever the text is
 * not plain body, meaning a header level other than BODY or a block quote.
 */
@Composable
private fun ParagraphStyleIcon(model: NoteEditorToolbarStateModel) {
    val theme = QuabeVioTheme
    val paragraphFormatMenuState = remember { mutableStateOf(false) }
    // paragraphFormatMenuState and the delegated var are the same state. The var is used here, and
    // the state object is passed to the menu content so that it can change the open state too.
    var paragraphFormatMenuExpanded by paragraphFormatMenuState
    val paragraphFormatIcon = theme.icons.otParagraphFormatIcon
    StandaloneFormatIcon(
        paragraphFormatIcon,
        model.headerLevel != NoteEditHeaderEnum.BODY || model.blockQuoteOn,
        {
            paragraphFormatMenuExpanded = true
        }
    )
    CommonDropdownMenu(
        expanded = paragraphFormatMenuExpanded,
        onDismissRequest = {
            paragraphFormatMenuExpanded = false
        },
        modifier = Modifier.background(theme.colors.otTertiaryBackground)
    ) {
        // Any choice in the menu content collapses the menu (it writes false to the state).
        with(ParagraphStyleIconContent(model, paragraphFormatMenuState)) { invoke() }
    }
}

/**
 * Small setters for a menu-open state; they write true or false into the state they are given.
 */
private fun paragraphStyleIconSetTrue(paraStyleButtonIsOnState: MutableState<Boolean>){
    paraStyleButtonIsOnState.value = true
}

private fun paragraphStyleIconSetFalse(paraStyleButtonIsOnState: MutableState<Boolean>){
    paraStyleButtonIsOnState.value = false
}

/**
 * Text selection popup with paste, copy, cut and select all. It sits just above the selection and
 * shifts left when it would run past maxWidth; rect and maxWidth are treated as dp values.
 */
@Composable
internal fun PopupMenu(
    quillInterface: QuillJavascriptInterface,
    rect: Rect,
    onCopy: () -> Unit,
    onCut: () -> Unit,
    onPaste: () -> Unit,
    onSelectAll: () -> Unit,
    maxWidth: Float,
) {
    // Inform quill that its editor has focus
    LaunchedEffect(Unit) { quillInterface.editorFocused() }

    // Calculate the x position of the popup menu. The popup menu starts at the left edge of
    // the selection, but we also need to make sure that the entire menu is actually visible
    // on the screen, otherwise the select all option might be cut off at the end. This
    // widthInPx state is the width (in pixels) of the popup menu, set by the
    // onGloballyPositioned modifier in its composable Layout
    val x = remember(rect) { mutableStateOf(rect.left) }
    // A local 40 dp height for this popup, which hides the file-level 60 dp toolbarHeight inside
    // this function.
    val toolbarHeight = 40.dp
    // Starts at 0 for each new rect, so the first pass never shifts. Once layout reports the real
    // width, the next composition applies the shift.
    var widthInPx by remember(rect) { mutableStateOf(0f) }
    val widthInDp: Float = LocalDensity.current.run { widthInPx.toDp().value }
    // Example: left 300, measured width 120 dp and maxWidth 360 give a difference of 60, so x
    // becomes 300 - 76 = 224 and the right edge ends 16 dp inside the limit. On later passes the
    // test fails, so x is not moved again.
    if (x.value + widthInDp > maxWidth) {
        val difference = x.value + widthInDp - maxWidth
        x.value -= difference + 16 // Add padding
    }
    // The popup sits one popup height above the top of the selection; for example, a top of 200
    // gives y = 160.
    val y = rect.top - toolbarHeight.value
    Row(
        modifier = Modifier
            .offset(x = x.value.dp, y = y.dp)
            .height(toolbarHeight)
            .onGloballyPositioned { coordinates ->
                // We need to know the width of the popup menu itself so we know how much we
                // might have to shift it over so its final position does not actually overflow
                // the screen
                if (coordinates.isAttached) {
                    widthInPx = coordinates.size.width.toFloat()
                }
            }
            .background(QuabeVioTheme.colors.otMainBackground),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PopupMenuContextItem(
            stringResource(id = R.string.menu_paste),
            toolbarHeight,
            onPaste
        )
        // Equal left and right edges mean a collapsed caret with nothing selected. Copy and cut
        // are then left out, and only paste and select all show.
        if (rect.left != rect.right) {
            VerticalDivider()
            PopupMenuContextItem(
                stringResource(id = R.string.menu_copy),
                toolbarHeight,
                onCopy
            )
            VerticalDivider()
            PopupMenuContextItem(
                stringResource(id = R.string.menu_cut),
                toolbarHeight,
                onCut
            )
        }
        VerticalDivider()
        PopupMenuContextItem(
            stringResource(id = R.string.select_all),
            toolbarHeight,
            onSelectAll
        )
    }
}

/**
 * One menu entry at the given height, with background and text colors animated between pressed and
 * normal.
 */
@Composable
private fun RowScope.PopupMenuContextItem(
    menuItemText: String,
    menuToolbarHeight: Dp,
    doMenuAction: () -> Unit
) {
    // Background and text colors animate between their pressed and normal values
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    val backgroundColor by animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.colors.pressedBackground else QuabeVioTheme.colors.otMainBackground,
        label = "bg_indicator"
    )
    val textColor by animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.colors.pressedForeground else QuabeVioTheme.colors.themeBlackOrWhiteColor,
        label = "fgcolor animation"
    )
    // The clickable uses the same interaction source that feeds isPressed, so touches on the entry
    // drive the color animation. The shadow is applied before the background, which is drawn last.
    Box(
        Modifier
            .height(menuToolbarHeight)
            .shadow(4.dp)
            .clickable(interactionSource, LocalIndication.current, onClick = doMenuAction)
            .background(backgroundColor, RectangleShape),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            menuItemText,
            Modifier
                .align(Alignment.Center)
                .padding(horizontal = 15.dp),
            color = textColor,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Hosts the Quill editor WebView and keeps it in step with Compose state. Focus changes enable or
 * disable editing, color changes call setTheme, and base size and font family changes are sent
 * once Quill is initialized. The WebView content is built by QuillEditorWebViewContent from the
 * states created here.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun QuillEditor(
    editStateModel: NoteEditorStateModel,
    quillStateModel: QuillEditorStateModel,
    lazyListState: ScrollState,
    charCount: Float,
    charMax: Offset,
    //themes
    bgColor: Color = QuabeVioTheme.colors.otTertiaryBackground,
    caretColor: Color = QuabeVioTheme.colors.otMainForeground,
    textColor: Color = QuabeVioTheme.colors.otMainForeground,
    verseLinkColor: Color = QuabeVioTheme.colors.otAccentColor
) {
    val containerHeightFloat = quillStateModel.containerHeight

    // Reading mode is collected with the lifecycle. Its id goes into setTheme and is also a key of
    // the color effect.
    val darkTheme by ReadingModeUtils.getInstance().readingMode.collectAsStateWithLifecycle()
    val themeId = darkTheme.id

    val enabled = editStateModel.editorIsFocused
    // rememberUpdatedState gives the WebView content a stable holder that always returns the
    // latest focus flag.
    val enabledState = rememberUpdatedState(enabled)
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val rootView = LocalView.current
    // Resolved once per context. It is null when the context chain holds no Activity, and the
    // decor view step below is then skipped.
    val hostActivity = remember(context) { context.findActivity() }

    // Touch tracking state handed to the editor content
    val lastTouchX = remember { mutableStateOf(0f) }
    val lastTouchY = remember { mutableStateOf(0f) }
    val downX = remember { mutableStateOf(0f) }
    val isTracking = remember { mutableStateOf(false) }
    // System touch slop in pixels, read once and passed along with the touch tracking states.
    val touchSlop = remember { ViewConfiguration.get(context).scaledTouchSlop.toFloat() }

    // WebView hosting the Quill editor
    val webView = remember { mutableStateOf<WebView?>(null) }

    // Runs again when focus flips or when the root view or activity changes. On API 34 and above,
    // handwriting input follows focus on the root view, its root, the activity's decor view and
    // the WebView, if that exists yet.
    LaunchedEffect(rootView, hostActivity, enabled) {
        if (Build.VERSION.SDK_INT >= 34) {
            val editorIsFocused = editStateModel.editorIsFocused
            rootView.setAutoHandwritingEnabled(editorIsFocused)
            rootView.rootView?.setAutoHandwritingEnabled(editorIsFocused)
            hostActivity?.window?.decorView?.setAutoHandwritingEnabled(editorIsFocused)
            webView.value?.setAutoHandwritingEnabled(editorIsFocused)
        }

        // Gaining focus enables and focuses Quill. Losing focus blurs and disables it and lets the
        // WebView's parent intercept touch events again.
        if (editStateModel.editorIsFocused) {
            quillStateModel.quillJavascriptInterface.callJSMethod("quill.enable(); quill.focus(); editorFocused();")
        } else {
            quillStateModel.quillJavascriptInterface.callJSMethod("blurFocus(); quill.disable();")

            webView.value?.let {
                it.parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    // The last hex strings sent to Quill, seeded from the first colors. Both the effect below and
    // the WebView content read them.
    val bgColorCssHex = remember { mutableStateOf(bgColor.toCSSHex()) }
    val caretColorCssHex = remember { mutableStateOf(caretColor.toCSSHex()) }
    val textColorCssHex = remember { mutableStateOf(textColor.toCSSHex()) }
    val verseLinkColorCssHex = remember { mutableStateOf(verseLinkColor.toCSSHex()) }

    // setTheme is sent only when at least one hex string differs from the cached one, and then all
    // four cached values are updated together. A theme id change whose colors produce the same hex
    // strings sends nothing.
    LaunchedEffect(bgColor, caretColor, textColor, verseLinkColor, themeId) {
        val newBg = bgColor.toCSSHex()
        val newCaret = caretColor.toCSSHex()
        val newText = textColor.toCSSHex()
        val newVerseLink = verseLinkColor.toCSSHex()

        if (newBg != bgColorCssHex.value ||
            newCaret != caretColorCssHex.value ||
            newText != textColorCssHex.value ||
            newVerseLink != verseLinkColorCssHex.value
        ) {
            bgColorCssHex.value = newBg
            caretColorCssHex.value = newCaret
            textColorCssHex.value = newText
            verseLinkColorCssHex.value = newVerseLink

            // The call has the form setTheme("bg", "caret", "text", "link", themeId); each color
            // is quoted and the id is not.
            val jsCall = buildString {
                append("setTheme(")
                append("\"${bgColorCssHex.value}\", ")
                append("\"${caretColorCssHex.value}\", ")
                append("\"${textColorCssHex.value}\", ")
                append("\"${verseLinkColorCssHex.value}\", ")
                append("$themeId")
                append(");")
            }

            quillStateModel.quillJavascriptInterface.callJSMethod(jsCall)
        }
    }

    // Sent only once Quill is initialized. If baseSize changes before that, nothing is sent, and
    // this effect runs again only on the next change of baseSize. The block passed with
    // setBaseSize sends setContainerHeight().
    LaunchedEffect(editStateModel.baseSize) {
        if (quillStateModel.quillInitialized) {
            quillStateModel.quillJavascriptInterface.callJSMethod(
                "setBaseSize(${editStateModel.baseSize});"
            ) {
                quillStateModel.quillJavascriptInterface.callJSMethod(
                    "setContainerHeight();"
                )
            }
        }
    }

    // Same guard as for baseSize. The font name is placed inside double quotes in the
    // setFontFamily call.
    LaunchedEffect(editStateModel.fontFamilyEnum) {
        if (quillStateModel.quillInitialized) {
            quillStateModel.quillJavascriptInterface.callJSMethod(
                "setFontFamily(\"${editStateModel.fontFamilyEnum.fontName}\");"
            )
        }
    }

    // The WebView content is built inside BoxWithConstraints and receives every state created
    // above, including the cached hex strings and the touch trackers.
    BoxWithConstraints {
        with(QuillEditorWebViewContent(
            editStateModel,
            quillStateModel,
            themeId,
            enabledState,
            bgColor,
            containerHeightFloat,
            scope,
            lazyListState,
            charCount,
            charMax,
            webView,
            bgColorCssHex,
            caretColorCssHex,
            textColorCssHex,
            verseLinkColorCssHex,
            isTracking,
            lastTouchY,
            downX,
            lastTouchX,
            touchSlop
        )) { invoke() }
    }
}

/**
 * Fully rounded format button for drawable resources, used where a button stands alone rather than
 * in a group. clickEnabled drives both the tap and the tint.
 */
@Composable
private fun StandaloneFormatIcon(@DrawableRes icon: Int, formatSelected: Boolean, onFormatClick: () -> Unit, clickEnabled: Boolean = true) {
    val backgroundColor = if (formatSelected) {
        QuabeVioTheme.selectedFormatIconBackgroundColor()
    }
    else {
        QuabeVioTheme.colors.otFormatIconBackgroundColor
    }

    val shape = RoundedCornerShape(roundedCornerSize)

    Surface(
        color = backgroundColor,
        shape = shape,
        modifier = Modifier.clickable(enabled = clickEnabled, onClick = onFormatClick)
    ) {
        Icon(
            painterResource(icon),
            null,
            tint = if (clickEnabled) {
                QuabeVioTheme.colors.otFormatIconColor
            }
            else {
                QuabeVioTheme.colors.otFormatIconDisabledColor
            },
            modifier = Modifier
                .padding(
                    horizontal = Dp(formatIconBackgroundPaddingWidth.value / 2),
                    vertical = Dp(formatIconBackgroundPaddingHeight.value / 2)
                )
                .size(formatIconSizeWidth, formatIconSizeHeight))
    }
}

/**
 * Right end of a button group: only the end corners are rounded, and the start corners stay square
 * so it joins the piece to its left.
 */
@Composable
internal fun RightRoundedCornerFormatIcon(@DrawableRes icon: Int, formatSelected: Boolean, onFormatClick: () -> Unit, clickEnabled: Boolean = true) {
    val backgroundColor = if (formatSelected) {
        QuabeVioTheme.selectedFormatIconBackgroundColor()
    }
    else {
        QuabeVioTheme.colors.otFormatIconBackgroundColor
    }

    val shape = RoundedCornerShape(topEnd = roundedCornerSize, bottomEnd = roundedCornerSize)

    Surface(
            color = backgroundColor,
            shape = shape,
            modifier = Modifier.clickable(enabled = clickEnabled, onClick = onFormatClick)
    ) {
        Icon(
            painterResource(icon),
            null,
            tint = if (clickEnabled) {
                QuabeVioTheme.colors.otFormatIconColor
            }
            else {
                QuabeVioTheme.colors.otFormatIconDisabledColor
            },
            modifier = Modifier
                .padding(
                    horizontal = Dp(formatIconBackgroundPaddingWidth.value / 2),
                    vertical = Dp(formatIconBackgroundPaddingHeight.value / 2)
                )
                .size(formatIconSizeWidth, formatIconSizeHeight))
    }
}

/**
 * Ribbon showing how much of the enhanced notes trial is left; shows nothing once the trial has ended.
 */
@Composable
internal fun TrialTimeRemainingRibbon(
	expiryTime: DateTimeValue,
	onClick: () -> Unit
) {
	val currentTime = DateTimeValue.now()
	// An expiry exactly equal to now passes this test and shows the one-hour text, because both
	// computed counts are then 0.
	if (currentTime.epochSeconds() > expiryTime.epochSeconds()) {
		return
	}
	
	// epochSeconds yields a fractional number, so both divisions keep their fractions and
	// roundToInt rounds to the nearest whole value rather than down.
	val timeLeftInSeconds = expiryTime.epochSeconds() - currentTime.epochSeconds()
	val timeLeftInHours = (timeLeftInSeconds / 3600).roundToInt()
	val timeLeftInDays = (timeLeftInSeconds / (24 * 3600)).roundToInt()
	// Example: 36 hours left gives 1.5 days, rounded to 2, so the x-days text. 20 hours gives 0.83
	// days, rounded to 1, so the one-day text. 10 hours gives 0.42 days (0) and 10 hours, so the
	// x-hours text. 1.4 hours rounds to 1 and falls through to the one-hour text.
	val timeLeftText: String = when {
		timeLeftInDays >= 2 -> stringResource(R.string.x_days_remaining_in_trial).format(timeLeftInDays.toString())
		timeLeftInDays >= 1 -> stringResource(R.string.one_day_remaining_in_trial)
		timeLeftInHours >= 2 -> stringResource(R.string.x_hours_remaining_in_trial).format(timeLeftInHours.toString())
		else -> stringResource(R.string.one_hour_remaining_in_trial)
	}
	
	// The whole ribbon is one clickable surface, and only its bottom corners are slightly rounded.
	Surface(
		modifier = Modifier
			.fillMaxWidth()
			.height(35.dp)
			.clickable(
				onClick = onClick,
			),
		color = QuabeVioTheme.colors.otOppositeThemeAccentColor,
		shape = RoundedCornerShape(
			topStart = 0.dp,
			topEnd = 0.dp,
			bottomStart = 2.dp,
			bottomEnd = 2.dp
		)
	) {
		Row(
			modifier = Modifier
				.fillMaxSize()
				.padding(
					horizontal = 16.dp
				),
			horizontalArrangement = Arrangement.SpaceBetween,
			verticalAlignment = Alignment.CenterVertically
		) {
			Text(
				modifier = Modifier,
				text = stringResource(R.string.enhanced_notes_trial),
				color = QuabeVioTheme.colors.otWhiteOrBlack,
				fontSize = 16.sp,
				fontFamily = QuabeVioTheme.typography.sourceSansPro
			)
			Text(
				modifier = Modifier,
				text = timeLeftText,
				color = QuabeVioTheme.colors.otWhiteOrBlack,
				fontSize = 16.sp,
				fontFamily = QuabeVioTheme.typography.sourceSansPro
			)
		}
	}
}

/**
 * Walks the chain of wrapped contexts until an [Activity] is found; null if there is none.
 */
private fun Context.findActivity(): Activity? {
	var context = this
	// Each ContextWrapper step unwraps to its base context. A context that is neither an Activity
	// nor a wrapper ends the walk with null.
	while (context !is Activity) {
		if (context !is ContextWrapper) {
			return null
		}
		context = context.baseContext
	}
	return context
}

// Format icon with rounded corners on its left side only.
@Composable
private fun LeftRoundedCornerFormatIcon(
    icon: ImageVector,
    isFormatOn: Boolean,
    onClick: () -> Unit,
    buttonClickEnabled: Boolean = true
) {
    // The ImageVector overloads call formatIconSelectedBackgroundColor() for the selected
    // background, while the drawable overloads read selectedFormatIconBackgroundColor.
    val backgroundColor = if (isFormatOn) QuabeVioTheme.formatIconSelectedBackgroundColor() else QuabeVioTheme.colors.otFormatIconBackgroundColor

    Surface(
        modifier = Modifier.clickable(enabled = buttonClickEnabled, onClick = onClick),
        shape = RoundedCornerShape(
            topStart = roundedCornerSize,
            topEnd = 0.dp,
            bottomEnd = 0.dp,
            bottomStart = roundedCornerSize
        ),
        color = backgroundColor
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = formatIconBackgroundPaddingWidth /2, vertical = formatIconBackgroundPaddingHeight/2)
                .size(width = formatIconSizeWidth,  height = formatIconSizeHeight),
            tint = if (buttonClickEnabled) QuabeVioTheme.colors.otFormatIconColor else QuabeVioTheme.colors.otFormatIconDisabledColor
        )
    }
}

// Format icon with rounded corners on its right side only.
@Composable
private fun RightRoundedCornerFormatIcon(
    icon: ImageVector,
    isFormatOn: Boolean,
    onClick: () -> Unit,
    buttonClickEnabled: Boolean = true
) {
    val backgroundColor = if (isFormatOn) QuabeVioTheme.formatIconSelectedBackgroundColor() else QuabeVioTheme.colors.otFormatIconBackgroundColor

    Surface(
        modifier = Modifier.clickable(enabled = buttonClickEnabled, onClick = onClick),
        shape = RoundedCornerShape(
            topStart = 0.dp,
            topEnd = roundedCornerSize,
            bottomEnd = roundedCornerSize,
            bottomStart = 0.dp
        ),
        color = backgroundColor
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = formatIconBackgroundPaddingWidth /2, vertical = formatIconBackgroundPaddingHeight/2)
                .size(width = formatIconSizeWidth,  height = formatIconSizeHeight),
            tint = if (buttonClickEnabled) QuabeVioTheme.colors.otFormatIconColor else QuabeVioTheme.colors.otFormatIconDisabledColor
        )
    }
}

// Format icon with all corners rounded.
@Composable
private fun StandaloneFormatIcon(
    icon: ImageVector,
    isFormatOn: Boolean,
    onClick: () -> Unit,
    buttonClickEnabled: Boolean = true
) {
    val backgroundColor = if (isFormatOn) QuabeVioTheme.formatIconSelectedBackgroundColor() else QuabeVioTheme.colors.otFormatIconBackgroundColor

    Surface(
        modifier = Modifier.clickable(enabled = buttonClickEnabled, onClick = onClick),
        shape = RoundedCornerShape(roundedCornerSize),
        color = backgroundColor
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = formatIconBackgroundPaddingWidth /2, vertical = formatIconBackgroundPaddingHeight/2)
                .size(width = formatIconSizeWidth,  height = formatIconSizeHeight),
            tint = if (buttonClickEnabled) QuabeVioTheme.colors.otFormatIconColor else QuabeVioTheme.colors.otFormatIconDisabledColor
        )
    }
}

/**
 * ImageVector twin of the dropdown item above, with its own palette. While pressed it shows an
 * accent background with background-colored text; otherwise the text is accent-colored when the
 * format is on and muted when it is off.
 */
@Composable
internal fun FormatIconDropdownMenuItem(
    icon: ImageVector,
    isFormatOn: Boolean,
    onClick: () -> Unit,
    label: String
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    val bgcolor by animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.primaryAccentColor else QuabeVioTheme.colors.otTertiaryBackground,
        label = "bg_indicator"
    )

    val fgColor by animateColorAsState(
        targetValue = when {
            isPressed -> QuabeVioTheme.primaryBackgroundColor
            isFormatOn -> QuabeVioTheme.primaryAccentColor
            else -> QuabeVioTheme.mutedTextColor
        },
        label = "fgcolor animation",
    )

    DropdownMenuItem(
        text = {
            Text(
                text = label,
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                color = fgColor,
                modifier = Modifier.padding(horizontal = 16.dp),
                overflow = TextOverflow.Ellipsis, maxLines = 1
            )
        },
        onClick = onClick,
        modifier = Modifier.background(bgcolor),
        leadingIcon = {
            StandaloneFormatIcon(
                icon = icon,
                isFormatOn = isFormatOn,
                onClick = onClick
            )
        },
        interactionSource = interactionSource
    )
}

/**
 * Entry point to the purchase flow. When online, it logs the launch with the trial status derived
 * from the purchase state and the editor as source, closes the purchase popup, then navigates to
 * the purchase screen with false. When offline, it only sets showNoInternetDialog and logs
 * nothing.
 */
fun handleNotePurchaseState(purchaseStateModel: NoteEditorPurchaseStateModel, onNavigate: (NavKey) -> Unit, showNoInternetDialog: MutableState<Boolean>) {
    if (QuabeVioApplication.getInstance().networkConnected()) {
        AnalyticsDelegate.logEvent(
            LOG_CATEGORY,
            "enhanced_notes_purchase_flow_screen_launched",
            AnalyticsParam(
                "trial_status",
                EnhancedNotesPurchaseStateEnum.getAnalyticsTrialStatusFromEnum(purchaseStateModel.purchaseStateEnum)
            ),
            AnalyticsParam("source", "editor")
        )
        purchaseStateModel.onDismissPurchasePopup()
        onNavigate(AnnotationScreenNavKey.AnnotationPurchaseEnhancedNotesScreen(false))
    } else {
        showNoInternetDialog.value = true
    }
}

@Composable
fun GrayedOutEnhancedFormattingToolbar(model: NoteEditorPurchaseStateModel, onClick: () -> Unit) {
    // Nothing is drawn for purchased notes. For every other purchase state, a grayed toolbar
    // preview is drawn inside a dropdown row whose tap runs onClick; all toggles do nothing and
    // all flags are off.
    if (model.purchaseStateEnum != EnhancedNotesPurchaseStateEnum.PURCHASED) {
        DropdownMenuItem(
            text = {
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // With 5 allowed, bold through superscript show, with bold left-rounded and
                    // the rest square. The disabled more icon closes the group, because subscript,
                    // the only right-rounded inline piece, is not shown.
                    EnhancedFormattingGrayedOutToolbar(
                        gray = true,
                        boldOn = false, italicOn = false, underlineOn = false,
                        strikethroughOn = false, superscriptOn = false, subscriptOn = false,
                        alignLeftOn = false, alignCenterOn = false, alignRightOn = false,
                        alignJustifyOn = false, outdentEnabled = false, indentEnabled = false,
                        hasLinkSelection = false, hasImage = false, undoEnabled = false, redoEnabled = false,
                        toggleBold = {}, toggleItalic = {}, toggleUnderline = {},
                        toggleStrikethrough = {}, toggleSuperscript = {}, toggleSubscript = {},
                        setAlignLeft = {}, setAlignCenter = {}, setAlignRight = {}, setAlignJustify = {}, outdent = {}, indent = {},
                        unlinkSelection = {}, removeImageSelection = {},
                        onInsertLink = {}, onInsertImage = {},
                        numIconsAllowedForCurrentScreenWidth = 5
                    )
                }
            },
            onClick = onClick
        )
    }
}

/**
 * The format toolbar drawn from plain values rather than a [NoteEditorToolbarStateModel]. With [gray]
 * every icon is drawn with the disabled tint and ignores taps. The inline formats show as many as
 * [numIconsAllowedForCurrentScreenWidth] allows (at most six), the rest stand behind the more icon.
 * Undo and redo take no callbacks here, so their icons only show the enabled state.
 */
@Composable
private fun EnhancedFormattingGrayedOutToolbar(
    gray: Boolean,
    boldOn: Boolean, italicOn: Boolean, underlineOn: Boolean,
    strikethroughOn: Boolean, superscriptOn: Boolean, subscriptOn: Boolean,
    alignLeftOn: Boolean, alignCenterOn: Boolean, alignRightOn: Boolean,
    alignJustifyOn: Boolean, outdentEnabled: Boolean, indentEnabled: Boolean,
    hasLinkSelection: Boolean, hasImage: Boolean, undoEnabled: Boolean, redoEnabled: Boolean,
    toggleBold: () -> Unit, toggleItalic: () -> Unit, toggleUnderline: () -> Unit,
    toggleStrikethrough: () -> Unit, toggleSuperscript: () -> Unit, toggleSubscript: () -> Unit,
    setAlignLeft: () -> Unit, setAlignCenter: () -> Unit, setAlignRight: () -> Unit, setAlignJustify: () -> Unit,
    outdent: () -> Unit, indent: () -> Unit,
    unlinkSelection: () -> Unit, removeImageSelection: () -> Unit,
    onInsertLink: () -> Unit, onInsertImage: () -> Unit,
    numIconsAllowedForCurrentScreenWidth: Int
) {
    val enabled = !gray
    val icons = QuabeVioTheme.icons
    // Each Triple holds an icon, an on flag and a toggle, in the same order as the live toolbar's
    // inline row.
    val inlineFormats = listOf(
        Triple(icons.otBoldIcon, boldOn, toggleBold),
        Triple(icons.otItalicIcon, italicOn, toggleItalic),
        Triple(icons.otUnderlineIcon, underlineOn, toggleUnderline),
        Triple(icons.otStrikethroughIcon, strikethroughOn, toggleStrikethrough),
        Triple(icons.otSuperscriptIcon, superscriptOn, toggleSuperscript),
        Triple(icons.otSubscriptIcon, subscriptOn, toggleSubscript),
    )
    // coerceIn clamps negative counts to 0 and counts above 6 to 6.
    val shown = numIconsAllowedForCurrentScreenWidth.coerceIn(0, inlineFormats.size)
    Row(
        modifier = Modifier
            .height(toolbarHeight)
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The first shown item gets left rounding, and right rounding goes only to index 5,
        // subscript. When fewer than six are shown, the last visible item stays square and the
        // more icon below closes the group.
        inlineFormats.take(shown).forEachIndexed { i, (icon, on, toggle) ->
            when {
                i == 0 -> LeftRoundedCornerFormatIcon(icon, on, toggle, enabled)
                i == inlineFormats.size - 1 -> RightRoundedCornerFormatIcon(icon, on, toggle, enabled)
                else -> MiddleFormatIcon(icon, on, toggle, enabled)
            }
        }
        if (shown < inlineFormats.size) {
            // With no inline icons, the more icon stands alone. It has a no-op click and is
            // disabled whether or not gray is set.
            if (shown == 0) {
                StandaloneFormatIcon(icons.otToolbarMoreIcon, false, {}, false)
            } else {
                RightRoundedCornerFormatIcon(icons.otToolbarMoreIcon, false, {}, false)
            }
        }
        Spacer(Modifier.width(5.dp))
        // In the alignment group the first and last pieces are end pieces, while center and right
        // use the fully rounded standalone shape rather than square middle pieces.
        LeftRoundedCornerFormatIcon(Icons.Default.FormatAlignLeft, alignLeftOn, setAlignLeft, enabled)
        StandaloneFormatIcon(Icons.Default.FormatAlignCenter, alignCenterOn, setAlignCenter, enabled)
        StandaloneFormatIcon(Icons.Default.FormatAlignRight, alignRightOn, setAlignRight, enabled)
        RightRoundedCornerFormatIcon(Icons.Default.FormatAlignJustify, alignJustifyOn, setAlignJustify, enabled)
        Spacer(Modifier.width(5.dp))
        // Outdent and indent are enabled only when the toolbar is not gray and their own flag is
        // set.
        LeftRoundedCornerFormatIcon(icons.otOutDentIcon, false, outdent, enabled && outdentEnabled)
        RightRoundedCornerFormatIcon(icons.otIndentIcon, false, indent, enabled && indentEnabled)
        Spacer(Modifier.width(5.dp))
        // A selected link or image offers its removal, otherwise the insert action.
        if (hasLinkSelection) {
            LeftRoundedCornerFormatIcon(Icons.Default.LinkOff, false, unlinkSelection, enabled)
        } else {
            LeftRoundedCornerFormatIcon(Icons.Default.InsertLink, false, onInsertLink, enabled)
        }
        if (hasImage) {
            RightRoundedCornerFormatIcon(Icons.Default.HideImage, false, removeImageSelection, enabled)
        } else {
            RightRoundedCornerFormatIcon(Icons.Default.InsertPhoto, false, onInsertImage, enabled)
        }
        Spacer(Modifier.width(5.dp))
        LeftRoundedCornerFormatIcon(Icons.Default.Undo, false, {}, enabled && undoEnabled)
        RightRoundedCornerFormatIcon(Icons.Default.Redo, false, {}, enabled && redoEnabled)
    }
}
