/*
 * Renders the editor screen for a single highlight annotation, using Jetpack Compose. Data comes
 * from the AnnotationEditStateModel, read inside its run scope. If no annotation is loaded, the
 * screen shows an error dialog; otherwise a Scaffold holds a top bar with an overflow menu and a
 * scrolling column of sections: reference and content, tags, highlighter, category, and created
 * and updated dates. Every navigation leaves through onNavigate with an AnnotationScreenNavKey.
 * The label, download and delete dialogs are driven by remembered boolean flags that the click
 * handlers set and the dialogs' callbacks clear.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen

import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicErrorDialog
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.TopBarWithBackArrowAndTrailingIcon
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationEditTagsEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditStateModel
import quabevio.melvovio.fragments.annotations.views.common.BasicInfoSection
import quabevio.melvovio.fragments.annotations.views.common.BasicVerseReferenceSection
import quabevio.melvovio.fragments.annotations.views.common.CategorySection
import quabevio.melvovio.fragments.annotations.views.common.ConfirmDeleteDialog
import quabevio.melvovio.fragments.annotations.views.common.EditLabel
import quabevio.melvovio.fragments.annotations.views.common.HighlighterIcon
import quabevio.melvovio.fragments.annotations.views.common.RelatedTagsSection
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.drawer.views.common.DownloadAssociatedDocumentDialog
import quabevio.melvovio.themes.QuabeVioTheme

import core.otFoundation.analytics.AnalyticsParam

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import unnamed.HighlightEntity as Highlighter
import core.otBook.annotations.otManagedAnnotation

/**
 * Builds the whole editor from editStateModel. The reference check, the label dialog and the
 * category, tags and highlighter screens can each be reached from both the overflow menu and the
 * body sections, so the shared lambdas are defined once above the Scaffold. Deleting calls the
 * model first and only then onBack, so the annotation is removed before the screen is left.
 */
@Composable
fun AnnotationHighlightEditorScreen(
    editStateModel: AnnotationEditStateModel,
    containingWindowEnum: ContainingWindowEnum,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
        // The back handler is only enabled outside ContainingWindowEnum.SPLIT_WINDOW, so in a
        // split window this screen does not intercept system back and the press is left to other
        // handlers.
        BackHandler(containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW, onBack)
        editStateModel.run {
            // With no annotation there is nothing to show, so the error dialog replaces the whole
            // screen and its dismissal leaves through onBack.
            if (annotation == null) {
                BasicErrorDialog(onBack)
            } else {
                // The dialog flags use remember rather than rememberSaveable, so an open dialog
                // closes again after a configuration change.
                val showEditLabelDialog = remember { mutableStateOf(false) }
                val showDownloadAssociatedDocumentDialog = remember { mutableStateOf(false) }
                // Shared by the overflow menu, the clickable reference column and the reference
                // section's own callback. A null associated document counts as unavailable,
                // because only an explicit true jumps to the reference; any other case asks the
                // user to download the document.
                val onGoToAnnotationReferenceCheck = {
                    // Only jump to the reference when the associated document is available
                    if (annotation.associatedDoc?.isAvailable() == true) {
                        goToAnnotationReference()
                    } else {
                        showDownloadAssociatedDocumentDialog.value = true
                    }
                }
                // The analytics event is logged before navigating and tags its source as
                // "highlight". The tags screen is opened in single-annotation mode with a
                // one-element id list.
                val onNavigateToEditTags = {
                    AnalyticsDelegate.logEvent(
                        "tags_list",
                        "open",
                        AnalyticsParam("source", "highlight")
                    )
                    onNavigate(
                        AnnotationScreenNavKey.AnnotationEditTagsScreen(
                            editTagsEnum = AnnotationEditTagsEnum.SINGLE_ANNOTATION,
                            annotationIds = listOf(annotation.otAnnotation.GetObjectId())
                        )
                    )
                }
                // The title shown in the top bar falls back to an empty string when the annotation
                // has no title, and tapping the title opens the same label dialog as the menu's
                // edit-title item.
                Scaffold(
                    containerColor = QuabeVioTheme.colors.otLibraryBackground,
                    topBar = {
                        TopBarWithBackArrowAndTrailingIcon(
                            header = annotation.otAnnotation.GetTitle()?.GetString() ?: "",
                            onBackPressed = onBack,
                            onClick = { showEditLabelDialog.value = true }
                        ) {
                            MoreHighlighterOptionsIcon(
                                annotation = annotation,
                                onGoToAnnotationReferenceCheck = onGoToAnnotationReferenceCheck,
                                changeCategory = {
                                    onNavigate(
                                        AnnotationScreenNavKey.CategoryEditParentCategoryScreen(
                                            optAnnotations = listOf(annotation.otAnnotation.GetObjectId())
                                        )
                                    )
                                },
                                editTags = onNavigateToEditTags,
                                editTitle = { showEditLabelDialog.value = true },
                                changeHighlighter = {
                                    onNavigate(
                                        AnnotationScreenNavKey.AnnotationEditHighlighterScreen(
                                            annotationId = annotation.otAnnotation.GetObjectId()
                                        )
                                    )
                                },
                                deleteAnnotation = {
                                    editStateModel.deleteAnnotation()
                                    onBack()
                                }
                            )
                        }
                    }
                ) { scaffoldPadding ->
                    Column (
                        modifier = Modifier
                            .padding(scaffoldPadding)
                            .verticalScroll(rememberScrollState())) {

                        OTHorizontalDivider()
                        // The whole reference block, including the optional content text, is
                        // clickable and runs the same availability check as the reference
                        // section's callback.
                        Column(
                            Modifier.clickable {
                                onGoToAnnotationReferenceCheck()
                            }
                        ) {
                            BasicVerseReferenceSection(
                                verseLocation,16

                            ) {
                                onGoToAnnotationReferenceCheck()
                            }
                            // Content is shown only when the "content" column is non-null and not
                            // blank; a null anywhere in the chain becomes false through the elvis
                            // operator, so the spacer and text are skipped.
                            if (annotation.otAnnotation.getStringAtColumnNamed("content")?.GetString()?.isNotBlank() ?: false) {
                                Spacer(
                                    modifier = Modifier
                                        .height(7.dp)
                                )
                                // The column is read a second time here; orEmpty only guards the
                                // type, since the check above has already ensured non-blank text.
                                Text(
                                    text = annotation.otAnnotation.getStringAtColumnNamed("content")?.GetString().orEmpty(),
                                    modifier = Modifier.padding(horizontal = 16.dp),
                                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                                    fontSize = 12.sp,
                                    fontFamily = QuabeVioTheme.typography.sourceSansPro

                                )
                            }
                        }
                        OTHorizontalDivider()
                        // Tapping a tag opens the annotation overview filtered by that tag's
                        // object id, across all annotation types, with -1L passed as the category
                        // id.
                        RelatedTagsSection(
                            tags= annotation.otAnnotation.GetTags(),
                            editTags = onNavigateToEditTags
                        ) { tag ->
                            onNavigate(
                                AnnotationScreenNavKey.AnnotationOverviewScreen(
                                    filterByTag = tag.GetObjectId(),
                                    annotationTypeId = otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID,
                                    categoryId = -1L
                                )
                            )
                        }
                        OTHorizontalDivider()
                        // The highlighter may be null; HighlighterSection then shows a fallback
                        // label and passes a null colour to the icon.
                        HighlighterSection(
                            annotation.otAnnotation.GetHighlighter(),
                            onClick = {
                                onNavigate(
                                    AnnotationScreenNavKey.AnnotationEditHighlighterScreen(
                                        annotationId = annotation.otAnnotation.GetObjectId()
                                    )
                                )
                            })
                        OTHorizontalDivider()

                        // A missing category or a missing "name" column both fall back to the
                        // literal "Annotations", which is not taken from string resources.
                        CategorySection(
                            category = annotation.otAnnotation.GetCategory()?.getStringAtColumnNamed("name")?.GetString() ?: "Annotations",
                            onChangeCategory = {
                                onNavigate(
                                    AnnotationScreenNavKey.CategoryEditParentCategoryScreen(
                                        optAnnotations = listOf(annotation.otAnnotation.GetObjectId())
                                    )
                                )
                            }
                        )
                        OTHorizontalDivider()
                        // The pattern gives the full month name, day, year, the word "at", and
                        // 12-hour time with AM/PM. The US locale fixes the month names and AM/PM
                        // markers, while the time zone stays the device default.
                        val dateFormat = SimpleDateFormat("MMMM d, yyyy 'at' h:mm a", Locale.US)
                        // Dates are stored in seconds
                        val createdDate = remember {
                            dateFormat.format(
                                Date(
                                    annotation.otAnnotation.getInt64AtColumnNamed("created_date") * 1000L
                                )
                            )
                        }
                        BasicInfoSection(
                            stringResource(R.string.annotations_created),
                            createdDate
                        )
                        OTHorizontalDivider()
                        // Unlike the created date, this is recomputed on every recomposition, so
                        // it picks up new "modified_date" values written by edits such as a label
                        // change.
                        val updatedDate =
                            dateFormat.format(
                                Date(
                                    annotation.otAnnotation.getInt64AtColumnNamed("modified_date") * 1000L
                                )
                            )
                        BasicInfoSection(
                            stringResource(R.string.updated),
                            updatedDate
                        )
                        OTHorizontalDivider()
                    }
                }
                // The dialog starts from the current title, or from an empty string. Confirming
                // always closes it but saves only a non-blank label, so blank input leaves the old
                // title in place; the second lambda just closes it.
                if (showEditLabelDialog.value) {
                    EditLabel(
                        annotation.otAnnotation.GetTitle()?.GetString() ?: "",
                        { newLabel ->
                            showEditLabelDialog.value = false
                            if (newLabel.isNotBlank()) {
                                updateAnnotationLabel(newLabel)
                            }
                        },
                        {
                            showEditLabelDialog.value = false
                        }
                    )
                }
                // The document title passed here may be null. downloadAssocDocument comes from the
                // state model's scope, and the trailing lambda only clears the flag.
                if (showDownloadAssociatedDocumentDialog.value) {
                    DownloadAssociatedDocumentDialog(
                        resourceName = annotation.associatedDoc?.GetTitle(),
                        downloadAssocDocument
                    ) {
                        showDownloadAssociatedDocumentDialog.value = false
                    }
                }
            }
        }


}

/**
 * Draws the overflow icon and its dropdown menu. The icon keeps its own expanded flag and
 * delete-confirmation flag, so the caller only supplies the actions. The go-to, edit-title and
 * delete items close the menu themselves before acting.
 */
@Composable
private fun MoreHighlighterOptionsIcon(
    annotation: AnnotationItem,
    onGoToAnnotationReferenceCheck: () -> Unit,
    changeCategory: () -> Unit,
    editTags: () -> Unit,
    editTitle: () -> Unit,
    changeHighlighter: () -> Unit,
    deleteAnnotation: () -> Unit
) {
    val showDropdown = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    Column {
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = null,
            tint = QuabeVioTheme.colors.otTertiaryBackground,
            modifier = Modifier
                .clickable {
                    showDropdown.value = true
                }
        )
        // The dropdown is anchored in the same Column as the icon, so it opens next to the icon.
        CommonDropdownMenu(
            expanded = showDropdown.value,
            onDismissRequest = { showDropdown.value = false },
            modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground)
        ) {
            // When the annotation carries a goToBookTitle, it is appended after a space to the
            // localized "go to" text; otherwise only the bare text is shown. Both variants run the
            // same availability check.
            if (annotation.goToBookTitle != null) {
                CommonDropDownMenuItem(
                    itemName = stringResource(R.string.go_to)+" "+annotation.goToBookTitle
                ) {
                    showDropdown.value = false
                    onGoToAnnotationReferenceCheck()
                }
            } else {
                CommonDropDownMenuItem(
                    itemName = stringResource(R.string.go_to)
                ) {
                    showDropdown.value = false
                    onGoToAnnotationReferenceCheck()
                }
            }
            CommonDropDownMenuItem(
                itemName = stringResource(R.string.annotations_change_category)
            ) {
                changeCategory()
            }
            CommonDropDownMenuItem(
                itemName = stringResource(R.string.annotations_edit_tags)
            ) {
                editTags()
            }
            CommonDropDownMenuItem(
                itemName = stringResource(R.string.annotations_edit_title)
            ) {
                showDropdown.value = false
                editTitle()
            }
            CommonDropDownMenuItem(
                itemName = stringResource(R.string.change_highlighter)
            ) {
                changeHighlighter()
            }
            // Delete does not remove anything yet. It opens the confirmation dialog and collapses
            // the menu.
            CommonDropDownMenuItem(
                itemName = stringResource(R.string.delete)
            ) {
                showDeleteDialog.value = true
                showDropdown.value = false
            }
        }
    }
    // The confirmation dialog sits outside the Column, so it stays shown after the dropdown has
    // closed. Only onConfirm runs the caller's deleteAnnotation, and dismissing it just clears the
    // flag.
    if (showDeleteDialog.value) {
        ConfirmDeleteDialog(
            title = stringResource(R.string.confirm_delete),
            text = stringResource(R.string.undoable_action_question),
            onDismiss = { showDeleteDialog.value = false },
            onConfirm = deleteAnnotation
        )
    }
}

/**
 * A full-width clickable row that shows the highlighter's name and colour icon, with colours that
 * animate while the row is pressed.
 */
@Composable
private fun HighlighterSection(highlighter: Highlighter?, onClick: () -> Unit) {
    // One interaction source feeds both the click indication and the pressed state below, so the
    // colour animation follows the same presses that trigger onClick.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // While pressed, the background moves from the library background to the B3 colour. The text
    // moves the other way, from B3 to the paragraph background, so it stays readable against the
    // pressed background.
    val targetBGColor by animateColorAsState(
        if (isPressed) QuabeVioTheme.colors.otBlackOrWhiteB3 else QuabeVioTheme.colors.otLibraryBackground,
        label = "bg_indicator"
    )
    val targetFGColor by animateColorAsState(
        if (isPressed) QuabeVioTheme.colors.otParagraphBackground else QuabeVioTheme.colors.otBlackOrWhiteB3,
        label = "fgcolor animation"
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource,
                LocalIndication.current
            ) {
                onClick()
            }
            .background(targetBGColor)
            .padding(horizontal = 16.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The name comes from the highlighter's "name" column; a null highlighter or a missing
        // name shows the localized generic highlighter label instead.
        Text(
            text = highlighter?.getStringAtColumnNamed("name")?.GetString()?: stringResource(R.string.annotations_highlighter),
            fontSize = 14.sp,
            color = targetFGColor,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        // readColor is only called on a non-null highlighter; otherwise HighlighterIcon receives
        // null.
        HighlighterIcon(highlighter?.readColor())
    }
}
