/*
 * Compose building blocks for the highlight and note editing screens: pressable list rows, a
 * single-line text field, info rows, confirmation and warning dialogs, and a tag strip. Each
 * pressable row remembers one MutableInteractionSource, gives it to its clickable modifier, and
 * reads the pressed state back to animate its background and text between idle and pressed theme
 * colors. The dialogs wrap CustomAlertDialog with an uppercase OK button in the accent color and a
 * Cancel button in the destructive color. The highlighter rows keep their own menu and delete
 * flags, and before deleting, HighlighterItem queries for highlights that still use the
 * highlighter. Data changes only happen through the callbacks that callers pass in.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.HORIZONTAL_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.TOP_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.fragments.annotations.models.dataModels.Category2
import quabevio.melvovio.themes.QuabeVioTheme

import core.otBook.location.otVerseLocation

import java.util.Locale

import unnamed.AnnotationRecord as Highlight
import unnamed.JsonArray as HighlightArray
import unnamed.ColorValue as HighlightColor
import unnamed.HighlightEntity as Highlighter
import unnamed.QueryBuilder
import unnamed.TimestampId
import unnamed.ValueArray
import unnamed.UserTagsTable as Tag
import unnamed.WhereClauseBuilder

/**
 * This file has a number of common composables used across highlight/note annotations
 */

@Composable
fun AddHighlighterItem(createHighlighter: () -> Unit) {
    // The same source is handed to clickable below, so presses anywhere on the row update it;
    // remember keeps it across recompositions so press tracking is not reset.
    val interactionSource = remember { MutableInteractionSource() }
    // This pressed flag drives all three animated colors. Each change in the flag recomposes the
    // row, and the colors animate toward the new target.
    val isHighlighterItemPressed = interactionSource.collectIsPressedAsState().value
    val backgroundColor by animateColorAsState(
        if (isHighlighterItemPressed) QuabeVioTheme.colors.otHighlightPressed else QuabeVioTheme.colors.otHighlightIdle,
        label ="bg_indicator"
    )
    val foregroundColor by animateColorAsState(
        if (isHighlighterItemPressed) QuabeVioTheme.colors.otAccentPressed else QuabeVioTheme.colors.otAccentIdle,
        label = "fgcolor animation"
    )
    // When idle, the plus icon is tinted with the pressed-background color. It switches to the
    // accent-pressed color while the row is held.
    val iconTint by animateColorAsState(
        if (isHighlighterItemPressed) QuabeVioTheme.colors.otAccentPressed else QuabeVioTheme.colors.otHighlightPressed,
        label = "fgcolor animation"
    )
    // clickable is applied before background and padding, so the whole row, including its vertical
    // padding, is the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onClick = createHighlighter
            )
            .background(backgroundColor)
            .padding(vertical = 10.dp),

        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // size comes before absolutePadding, so the 16dp left inset is taken out of the 60dp box
        // and the glyph is drawn in the remaining 44dp of width.
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null,
            modifier = Modifier
                .size(60.dp)
                .absolutePadding(left = 16.dp),
            tint = iconTint
        )
        Spacer(Modifier.width(15.dp))
        // A single line with ellipsis keeps the row height fixed however long the translated label
        // is.
        Text(
            text = stringResource(R.string.annotations_add_highlighter),
            color = foregroundColor,
            fontSize = 20.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Controlled single-line field. It shows the caller's text and reports edits through onTextChange,
 * so the text only changes if the caller feeds the new value back in. The keyboard Done action
 * clears focus and then calls onDone. Tapping the field asks for the keyboard and calls
 * onFocusTap. A clear icon appears only while the text is non-empty.
 */
@Composable
fun AnnotationEditTextField(
        text: String,
        onTextChange: (String)-> Unit,
        placeholder: String,
        modifier: Modifier = Modifier,
        onDone: () -> Unit = {},
        onFocusTap: () -> Unit = {},
) {
    // Captured during composition so that the Done action, which runs later, can clear focus.
    val focusManager = LocalFocusManager.current
    // The controller type is nullable, so it is used with a safe call when the field is tapped.
    val keyboardController = LocalSoftwareKeyboardController.current
    val textStyle = TextStyle(
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
    val textFieldColors = TextFieldDefaults.textFieldColors(
            textColor = QuabeVioTheme.colors.otBlackOrWhite,
            backgroundColor = QuabeVioTheme.colors.otWhiteOrBlack,
            cursorColor = QuabeVioTheme.colors.otAccentColor,
            focusedIndicatorColor = QuabeVioTheme.colors.otAccentColor,
            unfocusedIndicatorColor = QuabeVioTheme.colors.otAccentColor
    )
    // Focus is cleared before onDone runs, so the callback sees the field already unfocused. Only
    // the Done action is overridden; other IME actions keep their default behavior.
    val keyboardActions = KeyboardActions(
            onDone = {
                focusManager.clearFocus()
                onDone()
            },
    )
    // The caller's modifier comes first, and the background and tap handler are appended after it.
    TextField(
        modifier = modifier
            .background(QuabeVioTheme.colors.otMainBackground)
            .clickable { // Tapping the text field brings up the keyboard.
                // If there is no keyboard controller, nothing is shown, but onFocusTap still runs.
                keyboardController?.show()
                onFocusTap()
            },
        value = text,
        onValueChange = onTextChange,
        textStyle = textStyle,
        placeholder = {
            Text(
                    text = placeholder,
                    color = QuabeVioTheme.colors.otBlackOrWhite61,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
            )
        },
        trailingIcon = {
            if (text.isNotEmpty()) {
                // Clearing sends an empty string through onTextChange, the same path typing uses,
                // so the caller's state stays the only source of the text.
                IconButton(onClick = { onTextChange("") }) {
                    Icon(
                        imageVector = Icons.Filled.Clear,
                        contentDescription = null,
                        tint = QuabeVioTheme.colors.otBlackOrWhite61
                    )
                }
            }
        },
        keyboardActions = keyboardActions,
        singleLine = true,
        maxLines = 1,
        colors = textFieldColors,
    )
}

/**
 * Fixed 54dp row with a label at the start and a value at the end. The clickable flag is passed as
 * enabled, so a non-clickable row does not handle presses, its pressed state stays false, and its
 * colors stay idle.
 */
@Composable
fun BasicInfoSection(
    label: String,
    value: String,
    clickable: Boolean = false,
    onClick: () -> Unit = {}
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isSectionPressed = interactionSource.collectIsPressedAsState().value
    val backgroundColor by animateColorAsState(
        if (isSectionPressed) QuabeVioTheme.colors.otHighlightPressed else QuabeVioTheme.colors.otHighlightIdle,
        label = "bgcolor animation"
    )
    val foregroundColor by animateColorAsState(
        if (isSectionPressed) QuabeVioTheme.colors.otAccentPressed else QuabeVioTheme.colors.otBlackOrWhite,
        label ="fgcolor animation"
    )
    // SpaceBetween pins the label to the start and the value to the end; a long value can crowd
    // the label, because neither Text has a weight.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                enabled = clickable,
                onClick = onClick
            )
            .background(backgroundColor)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = label,
            color = foregroundColor,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        Text(
            text = value,
            color = foregroundColor,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}

/**
 * Same row as BasicInfoSection, except that the right side is a caller-supplied composable. Only
 * the label text follows the pressed color; the icon keeps whatever colors it sets itself.
 */
@Composable
fun BasicInfoSectionWithIcon(
    label: String,
    icon: @Composable () -> Unit,
    clickable: Boolean = false,
    onClick: () -> Unit = {}
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isSectionPressed = interactionSource.collectIsPressedAsState().value
    val backgroundColor by animateColorAsState(
        if (isSectionPressed) QuabeVioTheme.colors.otHighlightPressed else QuabeVioTheme.colors.otHighlightIdle,
        label ="bg_indicator"
    )
    val foregroundColor by animateColorAsState(
        if (isSectionPressed) QuabeVioTheme.colors.otAccentPressed else QuabeVioTheme.colors.otBlackOrWhite,
        label = "fgcolor animation"
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                enabled = clickable,
                onClick = onClick
            )
            .background(backgroundColor)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = label,
            color = foregroundColor,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        // The slot is called inside the Row, so the caller's icon becomes the last, end-aligned
        // child.
        icon()
    }
}

/**
 * Header row for an annotation. It shows a verse reference when the location qualifies, and
 * otherwise a plain note or highlight label. Its idle background is otTransparent, not
 * otHighlightIdle, so the parent's background shows through until the row is pressed.
 */
@Composable
fun BasicVerseReferenceSection(
    location: otVerseLocation?,
    type: Int,
    onVerseReferenceClicked: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isSectionPressed = interactionSource.collectIsPressedAsState().value
    val backgroundColor by animateColorAsState(
        if (isSectionPressed) QuabeVioTheme.colors.otHighlightPressed else QuabeVioTheme.colors.otTransparent,
        label = "bgcolor animation"
    )
    val foregroundColor by animateColorAsState(
        if (isSectionPressed) QuabeVioTheme.colors.otAccentPressed else QuabeVioTheme.colors.otBlackOrWhite,
        label ="fgcolor animation"
    )
    // For example, a location with book 5 gives the verse-reference label plus
    // formatReference(true).value. A null location, or one with book 0 or 200, falls through to
    // the type check: type 1 gives the note label and a null value, and type 2 gives the highlight
    // label.
    val (field, value) = when {
        location != null && location.book in 1..199 ->
            stringResource(R.string.annotations_verse_reference) to location.formatReference(true).value
        // type 1 is a note, anything else a highlight
        type == 1 -> stringResource(R.string.note) to null
        else -> stringResource(R.string.highlight) to null
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onClick = onVerseReferenceClicked
            )
            .background(backgroundColor)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = field,
            color = foregroundColor,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        // When value is null only the label is drawn; SpaceBetween with a single child leaves it
        // at the start.
        value?.let {
            Text(
                text = it,
                color = foregroundColor,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}

/**
 * Always-clickable BasicInfoSection whose tap goes straight to onChangeCategory.
 */
@Composable
fun CategorySection(category: String, onChangeCategory: () -> Unit) {
    BasicInfoSection(
        label = stringResource(R.string.annotations_category),
        value = category,
        clickable = true,
        onClick = onChangeCategory
    )
}

/**
 * Delete confirmation for a category, with its message chosen from the category's total annotation
 * count. It has no visibility state of its own, so whether it appears depends only on whether the
 * caller composes it.
 */
@Composable
fun ConfirmCategoryDelete(category: Category2, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    val totalAnnotationCountAcrossAllAnnotationTypes = category.numberOfTotalAnnotations
    // For example, a count of 1 gives the singular message, 5 gives the plural message formatted
    // with 5, and 0 or any negative count gives the no-annotations message.
    val categoryDeleteConfirmationBody = when {
        totalAnnotationCountAcrossAllAnnotationTypes == 1 -> stringResource(R.string.annotations_delete_cat_1_ann)
        totalAnnotationCountAcrossAllAnnotationTypes > 1 ->
            stringResource(R.string.annotations_delete_cat_n_anns, totalAnnotationCountAcrossAllAnnotationTypes)
        else -> stringResource(R.string.annotations_delete_cat_no_ann)
    }
    // OK is uppercased with the device's default locale and calls onConfirm. Cancel and an outside
    // dismiss both call onDismiss, so the caller treats them the same.
    CustomAlertDialog(
        onDismiss = onDismiss,
        title = stringResource(R.string.confirm_delete),
        text = categoryDeleteConfirmationBody,
        onConfirmButton = {
            OTTextOnlyButton(
                stringResource(R.string.ok).uppercase(Locale.getDefault()),
                QuabeVioTheme.colors.otAccentColor,
                onConfirm,
            )
        },
        onDismissButton = {
            OTTextOnlyButton(
                stringResource(R.string.cancel),
                QuabeVioTheme.colors.otDestructiveColor,
                onDismiss
            )
        },
    )
}

/**
 * Generic OK/Cancel confirmation with caller-supplied title and body, used by both highlighter
 * rows below. Confirm and dismiss only call back; hiding the dialog is up to the caller.
 */
@Composable
fun ConfirmDeleteDialog(title: String, text: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    CustomAlertDialog(
        onDismiss = onDismiss,
        title = title,
        text = text,
        onConfirmButton = {
            OTTextOnlyButton(
                stringResource(R.string.ok).uppercase(Locale.getDefault()),
                QuabeVioTheme.colors.otAccentColor,
                onConfirm,
            )
        },
        onDismissButton = {
            OTTextOnlyButton(
                stringResource(R.string.cancel),
                QuabeVioTheme.colors.otDestructiveColor,
                onDismiss
            )
        },
    )
}

/**
 * Dialog for renaming a label. The field edits a local copy, and the caller only receives the text
 * when OK is pressed. The keyboard's Done action calls onDoneEditing but does not pass the text to
 * onChangeLabel. Cancel and outside dismiss drop the edits.
 */
@Composable
fun EditLabel(
    label: String,
    onChangeLabel: (String) -> Unit,
    onCancel: () -> Unit,
    onDoneEditing: () -> Unit = {}
) {
    // remember has no key, so if label changes while the dialog stays composed, the field keeps
    // the old local text. The destructured setter is passed directly as the field's change
    // handler.
    val (textFieldText, setTextFieldText) = remember { mutableStateOf(label) }
    // The field is centered horizontally, and the two dialog padding constants are applied one
    // after the other, so their insets add up.
    CustomAlertDialog(
        onDismiss = onCancel,
        text = {
            AnnotationEditTextField(
                text = textFieldText,
                onTextChange = setTextFieldText,
                placeholder = stringResource(R.string.annotations_tap_to_edit_title),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(TOP_PADDING_CUSTOM_DIALOG)
                    .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG),
                onDone = onDoneEditing
            )
        },
        onConfirmButton = {
            OTTextOnlyButton(
                stringResource(R.string.ok).uppercase(Locale.getDefault()),
                QuabeVioTheme.colors.otAccentColor,
                { onChangeLabel(textFieldText) },
            )
        },
        onDismissButton = {
            OTTextOnlyButton(
                stringResource(R.string.cancel),
                QuabeVioTheme.colors.otDestructiveColor,
                onCancel
            )
        },
    )
}

/**
 * Builds a Compose Color from the stored red, green and blue components, with the default alpha. A
 * null color falls back to the grayed-out theme color before delegating to the Color? overload.
 */
@Composable
fun HighlighterIcon(highlightColor: HighlightColor?) {
    val color = highlightColor?.let { Color(highlightColor.red, highlightColor.green, highlightColor.blue) } ?: QuabeVioTheme.colors.otGrayedOutColor
    HighlighterIcon(color)
}

/**
 * 45dp swatch with 5dp rounded corners. It is clipped before the background is drawn so the fill
 * follows the rounded shape, and a null color is also drawn in the grayed-out color.
 */
@Composable
fun HighlighterIcon(color: Color?) {
    Box(
        modifier = Modifier
            .size(45.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(color ?: QuabeVioTheme.colors.otGrayedOutColor)
    )
}


/**
 * Highlighter row with two modes. In editable mode the row has no click handling: a red remove
 * icon on the left opens the delete flow and a drag handle is drawn on the right. Otherwise, a tap
 * calls onHighlighterItemClicked, a long press opens an Edit/Delete menu, and an info icon calls
 * onEditHighlighter.
 */
@Composable
fun HighlighterItem(
    highlighter: Highlighter,
    onHighlighterItemClicked: () -> Unit,
    onEditHighlighter: () -> Unit,
    onDeleteHighlighter: () -> Unit,
    editable: Boolean,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isHighlighterItemPressed = interactionSource.collectIsPressedAsState().value
    // Press colors only change in non-editable mode. The interaction source is only attached to a
    // clickable in that mode, so it is the only mode where presses are recorded.
    val backgroundColor by animateColorAsState(
        if (isHighlighterItemPressed && editable == false) QuabeVioTheme.colors.otHighlightPressed else QuabeVioTheme.colors.otHighlightIdle,
        label = "bg_indicator"
    )
    val foregroundColor by animateColorAsState(
        if (isHighlighterItemPressed && editable == false) QuabeVioTheme.colors.otAccentPressed else QuabeVioTheme.colors.otAccentIdle,
        label = "fgcolor animation"
    )
    // Both flags are local to this item. They survive recomposition but reset to false when the
    // item leaves composition.
    var showEditMenu by remember { mutableStateOf(false) }
    var showDeleteMenu by remember { mutableStateOf(false) }
    Row(
        modifier =
            if (editable) {
                // Editable mode applies no row-level click, so the remove icon and drag handle are
                // the only interactive parts.
                Modifier.fillMaxWidth()
                    .background(backgroundColor)
                    .padding(vertical = 10.dp)
            } else {
                // background comes before combinedClickable, and padding comes last, so the tap
                // and long-press area covers the full padded row.
                Modifier.fillMaxWidth()
                    .background(backgroundColor)
                    .combinedClickable(
                        interactionSource = interactionSource,
                        indication = LocalIndication.current,
                        onLongClick = { showEditMenu = true },
                        onClick = onHighlighterItemClicked
                    )
                    .padding(vertical = 10.dp)
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        if (editable) {
            Image(
                painterResource(id = QuabeVioTheme.icons.otRemoveCircleRed),
                contentDescription = null,
                modifier = Modifier
                    .absolutePadding(left = 16.dp)
                    .size(32.dp)
                    .clickable {
                        // The remove icon raises the delete flag directly and skips the menu.
                        showDeleteMenu = true
                    }
            )
        }
        Spacer(Modifier.width(16.dp))
        HighlighterIcon(highlighter.readColor())
        Spacer(Modifier.width(16.dp))
        // Reads the "name" column; if it is missing, the localized unknown string is shown
        // instead.
        val name = highlighter.getStringAtColumnNamed("name")?.value
        // weight(1f) gives the name all the width the fixed icons leave over, so a long name is
        // ellipsized instead of pushing the trailing icons off the row.
        Text(
            modifier = Modifier.weight(1f),
            text = name ?: stringResource(R.string.unknown),
            color = foregroundColor,
            fontSize = 20.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Spacer(Modifier.width(5.dp))
        if (editable) {
            // Fully qualified because the Material 2 Icon is imported under the same name.
            androidx.compose.material3.Icon(
                imageVector = Icons.Default.DragHandle,
                contentDescription = null,
                modifier = Modifier
                    .absolutePadding(right = 16.dp)
                    .size(24.dp),
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3
            )
        } else {
            // The info icon has its own clickable, so tapping it calls onEditHighlighter and not
            // the row's onHighlighterItemClicked.
            androidx.compose.material3.Icon(
                painter = painterResource(id = QuabeVioTheme.icons.otInfoCircle),
                contentDescription = stringResource(R.string.edit),
                modifier = Modifier
                    .absolutePadding(right = 5.dp)
                    .size(24.dp)
                    .clickable(onClick = onEditHighlighter),
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3
            )
            androidx.compose.material3.Icon(
                painterResource(id = QuabeVioTheme.icons.otChevronRight),
                contentDescription = null,
                modifier = Modifier
                    .absolutePadding(right = 16.dp)
                    .size(24.dp),
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
            )
        }

        // Only the row's long-press sets showEditMenu, so the menu can only open in non-editable
        // mode.
        CommonDropdownMenu(expanded = showEditMenu, onDismissRequest = { showEditMenu = false }) {
            DropdownMenuItem(onClick = {
                showEditMenu = false
                onEditHighlighter()
            }) {
                Text(stringResource(R.string.edit))
            }
            // Delete closes the menu and raises the delete flag, which starts the usage check
            // below.
            DropdownMenuItem(onClick = {
                showEditMenu = false
                showDeleteMenu = true
            }) {
                Text(stringResource(R.string.delete))
            }
        }
        // This block runs during composition and repeats the lookup on every recomposition while
        // the flag stays set.
        if (showDeleteMenu) {
            // Collect the highlights that still use this highlighter; those block the delete.
            val highlightManager = highlighter.parentContext
            // This stays null when there is no parent context, no managed data context, or the
            // query returns no rows. A null count is treated like zero and leads to the
            // confirmation dialog.
            var highlights: HighlightArray? = null
            if (highlightManager != null) {
                val query = QueryBuilder()
                query.setTableName(Highlight.TableName())
                val parameters = ValueArray()
                parameters.addLong(highlighter.GetObjectId())
                // Matches highlight rows whose highlighter column equals this highlighter's object
                // id, bound as the single parameter. For example, id 42 selects rows where that
                // column is 42.
                query.whereClause = WhereClauseBuilder(Highlight.highlighterColumnNameValue().value + " = ?", parameters)
                val dataContext = highlightManager.GetManagedDataContext()
                if (dataContext != null) {
                    val rows = dataContext.query(query, false)
                    if (rows.items.size > 0) {
                        val result = HighlightArray()
                        for (index in 0 until rows.items.size) {
                            // Rows that are null or not an id row are skipped, and so are ids for
                            // which getAnnotation returns null. The result can therefore hold fewer
                            // items than rows.items.
                            val row = rows.items[index] as TimestampId?
                            if (row != null) {
                                // Each row id is resolved back into a full annotation through the
                                // same manager that owns the highlighter.
                                val highlight = highlightManager.getAnnotation(row.value)
                                if (highlight != null) {
                                    result.addItem(highlight)
                                }
                            }
                        }
                        highlights = result
                    }
                }
            }
            // For example, 3 matching rows with one id that resolves to null give a count of 2 and
            // the error dialog. No resolved highlights give the confirmation dialog.
            val highlightCount = highlights?.items?.size
            if (highlightCount != null && highlightCount > 0) {
                // The error dialog offers only an OK that clears the flag, so onDeleteHighlighter
                // cannot be reached while highlights still use this highlighter.
                CustomAlertDialog(
                    onDismiss = { showDeleteMenu = false },
                    title = stringResource(R.string.error),
                    text = stringResource(R.string.annotations_cant_del_highlghters).format(highlightCount),
                    onDismissButton = {
                        OTTextOnlyButton(
                            stringResource(R.string.ok).uppercase(Locale.getDefault()),
                            QuabeVioTheme.colors.otAccentColor,
                            { showDeleteMenu = false },
                        )
                    }
                )
            } else {
                // Confirm calls onDeleteHighlighter and leaves showDeleteMenu unchanged; only
                // dismiss or Cancel clear the flag here.
                ConfirmDeleteDialog(
                    title = stringResource(R.string.confirm_delete),
                    text = stringResource(R.string.annotations_delete_highlighter),
                    onDismiss = { showDeleteMenu = false },
                    onConfirm = onDeleteHighlighter
                )
            }
        }
    }
}

/**
 * Selectable highlighter row. A tap calls onHighlighterItemClicked, and a long press plays haptic
 * feedback and opens an Edit/Delete menu. A checkmark is drawn at the end when checked is true.
 * The delete confirmation is composed after the Row, at function level, and its confirm calls
 * deleteHighlighter without clearing the flag.
 */
@Composable
fun HighlighterItemWithCheckmark(
    highlighter: Highlighter,
    onHighlighterItemClicked: () -> Unit,
    editHighlighter: () -> Unit,
    deleteHighlighter: () -> Unit,
    checked: Boolean,
) {
    // Despite its name, this is the haptic feedback handle used by the long-press handler.
    val context = LocalHapticFeedback.current
    var showDropdown by remember { mutableStateOf(false) }
    var showDeleteConfirmationDialog by remember { mutableStateOf(false) }
    val interactionSource = remember { MutableInteractionSource() }
    val isHighlighterItemPressed = interactionSource.collectIsPressedAsState().value
    val backgroundColor by animateColorAsState(
        if (isHighlighterItemPressed) QuabeVioTheme.colors.otHighlightPressed else QuabeVioTheme.colors.otHighlightIdle,
        label = "bg_indicator"
    )
    val foregroundColor by animateColorAsState(
        if (isHighlighterItemPressed) QuabeVioTheme.colors.otAccentPressed else QuabeVioTheme.colors.otAccentIdle,
        label = "fgcolor animation"
    )
    // Tint for the checkmark. When idle it uses the pressed-background color, and while the row is
    // pressed it uses the accent-pressed color.
    val iconTint by animateColorAsState(
        if (isHighlighterItemPressed) QuabeVioTheme.colors.otAccentPressed else QuabeVioTheme.colors.otHighlightPressed,
        label = "fgcolor animation"
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onLongClick = {
                    context.performHapticFeedback(HapticFeedbackType.LongPress)
                    showDropdown = true
                },
                onClick = onHighlighterItemClicked
            )
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Spacer(Modifier.width(16.dp))
        HighlighterIcon(highlighter.readColor())
        Spacer(Modifier.width(16.dp))
        val name = highlighter.getStringAtColumnNamed("name")?.value
        Text(
            text = name ?: stringResource(R.string.unknown),
            color = foregroundColor,
            fontSize = 20.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The weighted spacer absorbs the leftover width, which pushes the checkmark to the end of
        // the row.
        Spacer(Modifier.weight(1f))
        // When unchecked, no icon is drawn and no space is reserved for it.
        if (checked) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.absolutePadding(right = 16.dp),
                tint = iconTint
            )
        }
        CommonDropdownMenu(expanded = showDropdown, onDismissRequest = { showDropdown = false }) {
            // Each item closes the menu. Edit calls editHighlighter; Delete only raises the
            // confirmation flag.
            DropdownMenuItem(onClick = {
                showDropdown = false
                editHighlighter()
            }) {
                Text(stringResource(R.string.edit))
            }
            DropdownMenuItem(onClick = {
                showDropdown = false
                showDeleteConfirmationDialog = true
            }) {
                Text(stringResource(R.string.delete))
            }
        }
    }
    // Placed outside the Row, so the dialog does not depend on the row's layout. It shows for as
    // long as the flag stays true.
    if (showDeleteConfirmationDialog) {
        ConfirmDeleteDialog(
            title = stringResource(R.string.confirm_delete),
            text = stringResource(R.string.annotations_delete_highlighter),
            onDismiss = { showDeleteConfirmationDialog = false },
            onConfirm = deleteHighlighter
        )
    }
}

/**
 * Single-button warning. OK and an outside dismiss both call onDismiss.
 */
@Composable
fun OverMaxCharsForNoteWarning(onDismiss: () -> Unit) {
    CustomAlertDialog(
        onDismiss = onDismiss,
        title = stringResource(R.string.note_length_warning_title),
        // 48000 is the maximum number of characters in a note
        text = stringResource(R.string.note_length_warning_body).format(48000),
        onConfirmButton = {
            OTTextOnlyButton(
                stringResource(R.string.ok).uppercase(Locale.getDefault()),
                QuabeVioTheme.colors.otAccentColor,
                onDismiss,
            )
        },
    )
}

/**
 * Tag strip: a "related tags" caption over a row that starts with an uppercase edit-tags button,
 * followed by a FlowRow of the tags. The FlowRow gets the width left beside the edit button and
 * wraps tags onto extra lines within it. Each tag button passes its own tag to showTagOverview.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun RelatedTagsSection(tags: Iterable<Tag>, editTags: () -> Unit, showTagOverview: (Tag) -> Unit) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.annotations_related_tags),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            TagButton(
                buttonText = stringResource(R.string.annotations_edit_tags).uppercase(Locale.getDefault()),
                background = QuabeVioTheme.colors.otTertiaryBackground,
                textColor = QuabeVioTheme.colors.otAccentColor,
                onClick = editTags
            )
            FlowRow {
                // Tags are drawn in iteration order with toString() as their label. An empty
                // iterable leaves only the edit-tags button.
                tags.forEach {
                    TagButton(
                        buttonText = it.toString(),
                        background = QuabeVioTheme.colors.otTertiaryBackground,
                        textColor = QuabeVioTheme.colors.otAccentColor,
                        onClick = { showTagOverview(it) }
                    )
                }
            }
        }
    }
}

/**
 * Compact rounded button with 5dp outer padding and small content padding. The label is limited to
 * one centered, semibold line that ends in an ellipsis when it is too long.
 */
@Composable
internal fun TagButton(buttonText: String, onClick: () -> Unit, background: Color, textColor: Color) {
    Button(
        onClick = onClick,
        modifier = Modifier.padding(5.dp),
        shape = RoundedCornerShape(3.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = background),
        contentPadding = PaddingValues(
            horizontal = 5.dp,
            vertical = 2.dp
        )
    ) {
        // The label is vertically centered inside the button's row content.
        Text(
                buttonText,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = textColor,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.sp ,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
        )
    }
}
