/*
 * Renders a searchable list of user tags, where each row opens that tag's annotations on tap and
 * shows a menu to view, edit or delete it on long press. TagSelectionScreen reads the tags and
 * search text from a TagSelectionStateModel and turns each user action into a navigation key
 * passed to onNavigate, or into a deleteTag call. TagItem owns the per-row UI state: whether the
 * menu is open, whether the delete confirmation is showing, and the press state that drives the
 * colour animations. The private helpers at the end only flip those MutableState flags, plus a
 * haptic pulse on long press.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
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
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTSearchLine
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.TagSelectionStateModel
import quabevio.melvovio.fragments.annotations.views.common.ConfirmDeleteDialog
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

import core.otFoundation.analytics.AnalyticsParam

import unnamed.UserTagsTable
import unnamed.BackgroundColorTokens
import unnamed.ThemeColorTokens
import unnamed.pressedBackground
import core.otBook.annotations.otManagedAnnotation

/**
 * Draws one tag row. The row's own state is remembered here, so it lives only as long as the row
 * stays in composition. All three callbacks come from the caller, and this function never touches
 * the state model directly.
 */
@Composable
private fun TagItem(
    tag: UserTagsTable,
    onShowAnnotationsInTag: () -> Unit,
    onEditTag: () -> Unit,
    onDelete: () -> Unit,
) {
    val localHapticFeedback = LocalHapticFeedback.current
    // Controls the dropdown menu. It becomes true only through onLongPressTag and false only
    // through hideDropdownMenu.
    val expanded = remember { mutableStateOf(false) }
    val showConfirmDeleteDialog = remember { mutableStateOf(false) }
    // The same interaction source is passed to combinedClickable below, so a press on the row is
    // what isPressed observes and what the two colour animations react to.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed = interactionSource.collectIsPressedAsState().value
    // Theme colors for the pressed and idle states, delivered as packed color values
    val backgroundColor: Color by animateColorAsState(
        if (isPressed) pressedBackground(QuabeVioTheme)
        else BackgroundColorTokens.defaultBackgroundColor(QuabeVioTheme),
        label = "bg_indicator"
    )
    // Animates the text colour in step with the background, switching between the pressed and
    // normal theme text colours.
    val textColor: Color by animateColorAsState(
        if (isPressed) ThemeColorTokens.pressedTextColor(QuabeVioTheme)
        else ThemeColorTokens.textColor(QuabeVioTheme),
        label = "fgcolor animation"
    )
    val indication = LocalIndication.current
    // Uses the tag's name column when it yields a value. If the column lookup or its value is
    // null, a localized placeholder string is shown instead, so the row never has a null label.
    val name = tag.getStringAtColumnNamed("name")?.value
        ?: stringResource(R.string.annotations_tag_name)
    // The whole full-width row is the touch target. A plain tap goes straight to
    // onShowAnnotationsInTag, while a long press opens the menu. The background modifier comes
    // after the click modifier, so the animated colour covers the full row.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                interactionSource = interactionSource,
                indication = indication,
                onLongClick = {
                    onLongPressTag(localHapticFeedback, expanded)
                },
                onClick = onShowAnnotationsInTag
            )
            .background(backgroundColor)
    ) {
        // The label is held to a single line and truncated with an ellipsis, so long tag names
        // keep every row the same height.
        Text(
            text = name,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            modifier = Modifier
                .absolutePadding(left = 16.dp)
                .padding(vertical = 10.dp),
            color = textColor,
            fontSize = 20.sp
        )

        // The menu is declared inside the Row, so it is anchored to this row. Its first entry
        // reuses onShowAnnotationsInTag, so it behaves the same as tapping the row.
        CommonDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { hideDropdownMenu(expanded) },
            modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground),
            content = {
                CommonDropDownMenuItem(stringResource(R.string.annotations), onShowAnnotationsInTag)
                CommonDropDownMenuItem(stringResource(R.string.annotations_edit_tag), onEditTag)
                CommonDropDownMenuItem(stringResource(R.string.delete_tag), {
                    // Deleting is two steps: this entry only raises the flag that shows the
                    // confirmation dialog. The tag is removed only when the dialog is confirmed.
                    showConfirmDeleteDialog.value = true
                })
            },
        )
    }
    // The dialog is composed outside the Row, only while the flag is true. Dismissing clears the
    // flag through hideConfirmDeleteDialog, and confirming calls the caller's onDelete.
    if (showConfirmDeleteDialog.value) {
        ConfirmDeleteDialog(
            title = stringResource(R.string.confirm_delete),
            text = stringResource(R.string.undoable_action_question),
            onDismiss = { hideConfirmDeleteDialog(showConfirmDeleteDialog) },
            onConfirm = onDelete
        )
    }

}

/**
 * Builds the screen as a Scaffold. The top bar holds the title with a back arrow and the search
 * line, a floating button sits in the corner, and the body is a lazy list of tags.
 */
@Composable
fun TagSelectionScreen(
    tagStateModel: TagSelectionStateModel,
    containingWindowEnum: ContainingWindowEnum,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // The system back gesture is handled here only when the screen is not in SPLIT_WINDOW. In that
    // mode, back is left to other handlers, though the top bar arrow still calls onBack.
    BackHandler(containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW, onBack)
    Scaffold(
        topBar = {
            Column {
                TopBarWithBackArrow(
                    stringResource(R.string.annotations_my_tags),
                    onBack
                )
                // The search field shows tagStateModel.searchText and sends edits back through
                // updateSearchText, so the text itself lives in the state model.
                OTSearchLine(
                    tagStateModel.searchText,
                    tagStateModel.updateSearchText,
                    QuabeVioTheme.colors.otLibraryBackground
                )
            }
        },
        floatingActionButton = {
            QuabeVioTheme {
                // This column fills the whole button slot and arranges its content at the bottom
                // end, so the button sits 15 dp in from the right and bottom edges.
                Column(
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.End,
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth()
                        .padding(end = 15.dp, bottom = 15.dp)
                ) {
                    // Logs a create_new_tag analytics event from the tags list, then navigates to
                    // the tag creation or edit screen with -1 instead of any tag's object id.
                    FloatingActionButton(
                        onClick = {
                            AnalyticsDelegate.logEvent(
                                "tags_list",
                                "create_new_tag",
                                AnalyticsParam("source", "tags_list")
                            )
                            onNavigate(
                                AnnotationScreenNavKey.TagCreationOrEditScreen(
                                    -1
                                )
                            )
                        },
                        containerColor = QuabeVioTheme.colors.otAccentColor,
                        content = {
                            PlusIcon(contentDescription = stringResource(R.string.add_tag), tint = QuabeVioTheme.colors.blackColor)
                        }
                    )
                }
            }
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { scaffoldPadding ->
        LazyColumn(
            modifier = Modifier.padding(scaffoldPadding)
        ) {
            val tags = tagStateModel.tags
            // Each item is keyed by the tag's object id, so a row's remembered menu and dialog
            // state follow its tag when the list changes. Compose rejects duplicate keys, so
            // object ids must be unique within the list.
            items(tags, key = { tag -> tag.GetObjectId() }) { tag ->
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                ) {
                    // Each lambda captures this item's tag. Viewing passes its id as filterByTag
                    // along with the all-types annotation id, editing logs tap_tag_info and passes
                    // the same id, and deleting hands the tag itself to the state model.
                    TagItem(
                        tag,
                        onShowAnnotationsInTag = {
                            onNavigate(
                                AnnotationScreenNavKey.AnnotationOverviewScreen(
                                    filterByTag = tag.GetObjectId(),
                                    annotationTypeId = otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID,
                                    categoryId = -1L
                                )
                            )
                        },
                        onEditTag = {
                            AnalyticsDelegate.logEvent(
                                "tags_list",
                                "tap_tag_info"
                            )
                            onNavigate(
                                AnnotationScreenNavKey.TagCreationOrEditScreen(
                                    tag.GetObjectId()
                                )
                            )
                        },
                        onDelete = {
                            tagStateModel.deleteTag(tag)
                        }
                    )
                    // A divider follows every row, including the last one.
                    OTHorizontalDivider()
                }
            }
        }
    }
}

/**
 * Plays the long-press haptic pulse first, then opens the row's menu by setting its shared
 * expanded state.
 */
private fun onLongPressTag(
    localHapticFeedback: HapticFeedback,
    expanded: MutableState<Boolean>
) {
    localHapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    expanded.value = true
}

/**
 * Called when the menu asks to be dismissed, for example after a tap outside it. It only resets
 * the flag.
 */
private fun hideDropdownMenu(expanded: MutableState<Boolean>) {
    expanded.value = false
}

/**
 * Hides the delete confirmation without deleting anything. The flag is set again only from the
 * menu's delete entry.
 */
private fun hideConfirmDeleteDialog(showDialog: MutableState<Boolean>) {
    showDialog.value = false
}
