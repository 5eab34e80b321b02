/*
 * Shows a searchable list of annotation tags with a checkbox per tag, a floating button that opens
 * the tag creation/edit screen, and a long-press menu per tag for viewing, editing or deleting it.
 * Toggles, searches and deletes go straight to the AnnotationEditTagsStateModel, and navigation
 * goes out through onNavigate and onBack. Leaving the screen goes through onBackPressedCheck,
 * which either navigates back at once or sets the shared showDialogConfirmation flag. When that
 * flag is set, the screen shows a dialog that confirms the tag changes or cancels them before
 * going back.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTSearchLine
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationEditTagsEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTagSelection
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditTagsStateModel
import quabevio.melvovio.fragments.annotations.views.common.BasicAddFloatingButton
import quabevio.melvovio.fragments.annotations.views.common.ConfirmDeleteDialog
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

import core.otFoundation.analytics.AnalyticsParam

import java.util.Locale
import core.otBook.annotations.otManagedAnnotation

/**
 * Builds the screen from the state model. Every tag change is sent to tagStateModel, and every
 * screen change is sent to onNavigate or onBack, so the composable itself only keeps the
 * confirmation-dialog flag.
 */
@Composable
fun AnnotationEditTagsScreen(
    containingWindowEnum: ContainingWindowEnum,
    tagStateModel: AnnotationEditTagsStateModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    // Remembered across recompositions. Only onBackPressedCheck sets it to true, and the dialog's
    // own callbacks set it back to false.
    val showDialogConfirmation = remember { mutableStateOf(false) }

    // One lambda is used for both the system back gesture and the top bar arrow, so both ways out
    // run the same checked-tags test.
    val onBackPressed = { onBackPressedCheck(showDialogConfirmation, tagStateModel, onBack) }

    // In SPLIT_WINDOW the handler is disabled and the top bar below is not drawn. Neither caller
    // of onBackPressed exists there, so this screen cannot open the confirmation dialog in that
    // mode.
    BackHandler(
        enabled = containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW,
        onBack = onBackPressed
    )
    val styles = QuabeVioTheme.colors

    Scaffold(
        topBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW) TopBarWithBackArrow(
                    header = stringResource(R.string.annotations_my_tags),
                    onBackPressed = onBackPressed,
                    false
                )
                // The search text is read from and written back to the state model, so filtering
                // is decided there and shows up through tagStateModel.tags.
                OTSearchLine(
                    text = tagStateModel.searchText,
                    textChanged = tagStateModel.updateSearchText,
                    color = QuabeVioTheme.colors.otLibraryBackground
                )
            }
        },
        floatingActionButton = {
            BasicAddFloatingButton(
                onClick = {
                    AnalyticsDelegate.logEvent(
                        "tags_list",
                        "create_new_tag",
                        AnalyticsParam("source", "tags_list")
                    )
                    onNavigate(AnnotationScreenNavKey.TagCreationOrEditScreen(tagId = -1L))
                }
            )
        },
        containerColor = styles.otLibraryBackground
    ) { scaffoldPadding ->
        LazyColumn(modifier = Modifier.padding(scaffoldPadding)
        ) {
            // Items are keyed by the tag's object id, so each TagItem's remembered menu and dialog
            // flags stay with the same tag when the list is filtered or a tag is deleted. Keys
            // must be unique, because LazyColumn rejects duplicate keys.
            items(items = tagStateModel.tags,
                key = { tag -> tag.tag.GetObjectId() }) { tag ->
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each callback closes over this item's tag. Showing annotations filters the
                    // overview by this tag's object id across all annotation types, while editing
                    // opens the same screen the floating button uses, but with the real object id
                    // instead of -1L.
                    TagItem(
                        tagSelection = tag,
                        onTagToggled = { isChecked ->
                            AnalyticsDelegate.logEvent("tags_list", "toggle_tag")
                            tagStateModel.onTagToggled(tag, isChecked)
                        },
                        onShowAnnotationsInTag = {
                            onNavigate(
                                AnnotationScreenNavKey.AnnotationOverviewScreen(
                                    filterByTag = tag.tag.GetObjectId(),
                                    annotationTypeId = otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID,
                                    categoryId = -1L
                                )
                            )
                        },
                        onEditTag = {
                            AnalyticsDelegate.logEvent("tags_list", "tap_tag_info")
                            onNavigate(
                                AnnotationScreenNavKey.TagCreationOrEditScreen(
                                    tagId = tag.tag.GetObjectId(),
                                )
                            )
                        },
                        onDeleteTag = {tagStateModel.deleteTag(tag)}
                    )
                    // A divider follows every item, the last one included.
                    OTHorizontalDivider()
                }
            }
        }
    }
    // Runs only after onBackPressedCheck has found at least one checked tag outside
    // SINGLE_ANNOTATION mode. The counts are read again on each recomposition while the dialog is
    // open.
    if (showDialogConfirmation.value) {
        val numOfChecked = tagStateModel.getNumOfCheckedTags().toInt()
        val numOfAnnotations = tagStateModel.getNumOfAnnotations().toInt()
        // Both words are lowercased and passed as format arguments in a fixed order: checked
        // count, tags word, annotation count, annotations word. Both message strings must take
        // their arguments in that order.
        val tags = stringResource(R.string.annotations_tags).lowercase()
        val annotations = stringResource(R.string.annotations).lowercase()
        // MULTIPLE_REMOVE_TAGS gets the remove wording. Every other mode gets the apply question.
        val message =
            if (tagStateModel.editTagsEnum == AnnotationEditTagsEnum.MULTIPLE_REMOVE_TAGS) stringResource(R.string.annotations_remove_annotations)
                .format(numOfChecked, tags, numOfAnnotations, annotations)
            else stringResource(R.string.annotations_apply_question_01)
                .format(numOfChecked, tags, numOfAnnotations, annotations)
        // Tapping outside only hides the dialog and leaves the user on this screen. Cancel hides
        // it and navigates back without calling onConfirmChanges. Confirm calls onConfirmChanges
        // before onBack, so the changes are applied before the screen goes away. The label checks
        // for MULTIPLE_REMOVE_TAGS, while the colour checks for MULTIPLE_ADD_TAGS: "remove" gets
        // the destructive colour and "add" gets the accent colour.
        CustomAlertDialog(
            onDismiss = { showDialogConfirmation.value = false },
            title = stringResource(R.string.annotations_tag_annotations),
            text = message,
            onConfirmButton = {
                OTTextOnlyButton(
                    text = (if (tagStateModel.editTagsEnum == AnnotationEditTagsEnum.MULTIPLE_REMOVE_TAGS) stringResource(R.string.remove)
                    else stringResource(R.string.annotations_tag)).uppercase(Locale.getDefault()),
                    color = if (tagStateModel.editTagsEnum == AnnotationEditTagsEnum.MULTIPLE_ADD_TAGS) QuabeVioTheme.colors.otAccentColor
                    else QuabeVioTheme.colors.otDestructiveColor,
                    fontSize = 17.sp,
                    onClick = {
                        showDialogConfirmation.value = false
                        tagStateModel.onConfirmChanges()
                        onBack()
                    }
                )
            },
            onDismissButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.cancel).uppercase(Locale.getDefault()),
                    color = QuabeVioTheme.colors.otNeutralButtonColor,
                    fontSize = 17.sp,
                    onClick = {
                        showDialogConfirmation.value = false
                        onBack()
                    }
                )
            }
        )
    }
}

/**
 * Draws one tag row. A tap toggles the tag, a long press opens a menu, and the menu's delete entry
 * asks for confirmation before calling onDeleteTag. The row never changes isChecked itself. It
 * relies on the state model updating tagSelection.isChecked, which is read here so the row
 * recomposes when it changes.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun TagItem(
    tagSelection: AnnotationTagSelection,
    onTagToggled: (isChecked: Boolean) -> Unit,
    onShowAnnotationsInTag: () -> Unit,
    onEditTag: () -> Unit,
    onDeleteTag: () -> Unit,
) {
    val haptic = LocalHapticFeedback.current
    // The menu and dialog flags are per item and survive recomposition, tied to the tag by the
    // list key.
    val showConfirmDeleteDialog = remember {
        mutableStateOf(false)
    }
    val showMenu = remember {
        mutableStateOf(false)
    }
    // This source is passed to combinedClickable, so every press on the row updates isPressed, and
    // isPressed drives all five colour animations.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()

    // While the row is held down, every colour switches to the accent scheme. For example, the
    // background animates from bgIndicator to otAccentColor and the name from otPrimaryTextColor
    // to otOnAccentColor, then both animate back on release.
    val bgIndicator =
        animateColorAsState(
            targetValue = if (isPressed) QuabeVioTheme.colors.otAccentColor else QuabeVioTheme.colors.bgIndicator,
            label = "bg_indicator"
        )
    val fgColor =
        animateColorAsState(
            targetValue = if (isPressed) QuabeVioTheme.colors.otOnAccentColor else QuabeVioTheme.colors.otPrimaryTextColor,
            label = "fgcolor animation"
        )
    val checkboxColorChecked =
        animateColorAsState(
            targetValue = if (isPressed) QuabeVioTheme.colors.otOnAccentColor else QuabeVioTheme.colors.otAccentColor,
            label = "fgcolor animation"
        )
    val checkboxColorUnchecked =
        animateColorAsState(
            targetValue = if (isPressed) QuabeVioTheme.colors.otOnAccentColor else QuabeVioTheme.colors.otSecondaryTextColor,
            label = "fgcolor animation"
        )
    // When pressed, the checkmark uses the grayed-out colour, so it stays visible against the
    // otOnAccentColor box.
    val checkmarkColor =
        animateColorAsState(
            targetValue = if (isPressed) QuabeVioTheme.colors.otGrayedOutColor else MaterialTheme.colors.surface,
            label = "fgcolor animation"
        )

    // The click modifier comes before background and padding, so the full width, horizontal
    // padding included, responds to taps and shows the pressed background.
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onLongClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    showMenu.value = true
                },
                onClick = {
                    onTagToggled.invoke(!tagSelection.isChecked.value)
                },
            )
            .background(
                bgIndicator.value
            )
            .padding(horizontal = 16.dp)
    ) {
        // Reads the tag's "name" column. If the column or its value is null, the generic tag-name
        // string is shown instead.
        val tagName =
            tagSelection.tag.getStringAtColumnNamed("name")?.value
                ?: stringResource(R.string.annotations_tag_name)
        // Long names are cut to one line with an ellipsis, so the checkbox stays on the same row.
        Text(
            text = tagName,
            color = fgColor.value,
            fontSize = 20.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
        // Passes the new checked value straight to onTagToggled, the same callback a row tap uses.
        // Both paths therefore log the toggle and update the state model in the same way.
        Checkbox(
            checked = tagSelection.isChecked.value,
            onCheckedChange = onTagToggled,
            colors = CheckboxDefaults.colors(
                checkedColor = checkboxColorChecked.value,
                uncheckedColor = checkboxColorUnchecked.value,
                checkmarkColor = checkmarkColor.value
            )
        )
    }
    // The expanded flag is cleared only through onDismissRequest.
    CommonDropdownMenu(
        expanded = showMenu.value,
        onDismissRequest = { showMenu.value = false },
        modifier = Modifier
            .background(QuabeVioTheme.colors.otTertiaryBackground)
    ) {
        // Opens the annotation overview filtered to this tag.
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.annotations),
            onClick = onShowAnnotationsInTag
        )
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.annotations_edit_tag),
            onClick = onEditTag
        )
        // Only raises the confirmation flag. Nothing is deleted until the dialog below is
        // confirmed.
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.delete_tag),
            onClick = {
                showConfirmDeleteDialog.value = true
            }
        )
    }

    // Cancelling logs confirmed=false and hides the dialog. Confirming logs confirmed=true and
    // then calls onDeleteTag, which the screen routes to tagStateModel.deleteTag for this tag.
    if (showConfirmDeleteDialog.value) {
        ConfirmDeleteDialog(
            title = stringResource(R.string.confirm_delete),
            text = stringResource(R.string.undoable_action_question),
            onDismiss = {
                AnalyticsDelegate.logEvent(
                    "tags_list",
                    "delete_tag",
                    AnalyticsParam("confirmed", false)
                )
                showConfirmDeleteDialog.value = false
            },
            onConfirm = {
                AnalyticsDelegate.logEvent(
                    "tags_list",
                    "delete_tag",
                    AnalyticsParam("confirmed", true)
                )
                onDeleteTag()
            }
        )
    }
}

/**
 * Decides how to leave the screen. The dialog is shown only when the mode is not SINGLE_ANNOTATION
 * and at least one tag is checked. For example, MULTIPLE_ADD_TAGS with 3 checked tags sets the
 * flag and does not navigate until a dialog button is pressed. SINGLE_ANNOTATION with 3 checked
 * tags, or any mode with 0 checked tags, calls onBack right away.
 */
fun onBackPressedCheck(showDialogConfirmation: MutableState<Boolean>, tagStateModel: AnnotationEditTagsStateModel, onBack: () -> Unit) {
    // number of checked tags > 0 show confirmation dialog
    if (tagStateModel.editTagsEnum != AnnotationEditTagsEnum.SINGLE_ANNOTATION && tagStateModel.getNumOfCheckedTags().toInt() > 0) {
        // Only sets the flag. The screen's recomposition then shows the dialog, and its buttons
        // call onBack.
        showDialogConfirmation.value = true
    } else {
        onBack()
    }
}
