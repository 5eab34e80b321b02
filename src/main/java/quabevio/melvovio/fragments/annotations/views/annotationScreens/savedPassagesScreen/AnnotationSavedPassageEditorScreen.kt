/*
 * Renders the editor screen for one saved passage annotation: a top bar with its title and an
 * overflow menu, then a scrollable column showing the verse reference, tags, category, and created
 * and updated dates. The screen reads from the annotation held by the AnnotationEditStateModel.
 * Edits go back through the model's methods (label update, delete, go to reference, document
 * download) or out through onNavigate with nav keys for the tag, category and overview screens.
 * Remembered booleans control the label and download dialogs, and the top bar, menu and sections
 * set them. The overflow menu is a private composable that keeps its own dropdown and
 * delete-confirmation state.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.savedPassagesScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import quabevio.melvovio.fragments.annotations.views.common.CategorySection
import quabevio.melvovio.fragments.annotations.views.common.ConfirmDeleteDialog
import quabevio.melvovio.fragments.annotations.views.common.EditLabel
import quabevio.melvovio.fragments.annotations.views.common.RelatedTagsSection
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.fragments.drawer.views.common.DownloadAssociatedDocumentDialog
import quabevio.melvovio.themes.QuabeVioTheme

import core.otBook.location.otVerseLocation
import core.otFoundation.analytics.AnalyticsParam

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import unnamed.AnnotationRecord
import core.otBook.annotations.otManagedAnnotation

/**
 * Entry composable; onBack is used for back presses, for the error dialog and after a delete, so
 * the caller decides where each of these returns to.
 */
@Composable
fun AnnotationSavedPassageEditorScreen(
    editStateModel: AnnotationEditStateModel,
    containingWindowEnum: ContainingWindowEnum,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit
) {
    // In a split window this handler is disabled, so the back press is left to whatever else
    // handles it instead of calling onBack here.
    BackHandler(enabled = containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW) {
        onBack()
    }

    // Without an annotation there is nothing to show, so only the error dialog is composed; every
    // later access to editStateModel.annotation depends on this early return.
    if (editStateModel.annotation == null) {
        BasicErrorDialog(onBack)
        return
    }

    // Remembered flags that decide whether the title editor and the download prompt are composed;
    // several callbacks below flip them.
    val showEditLabelDialog = remember { mutableStateOf(false) }
    val showDownloadDialog = remember { mutableStateOf(false) }

    // Shared by the menu's go-to item and the verse section: it jumps to the reference only when
    // the associated document reports itself available. A null document or an unavailable one
    // opens the download dialog instead. The lambda is rebuilt only when editStateModel changes.
    val onGoToAnnotationReferenceCheck = remember(editStateModel) {
        {
            if (editStateModel.annotation.associatedDoc?.isAvailable() == true) {
                editStateModel.goToAnnotationReference()
            } else {
                showDownloadDialog.value = true
            }
        }
    }

    // Shared by the menu's edit-tags item and the tags section so both log the same analytics
    // event before navigating; it is re-created if the model or onNavigate changes.
    val onNavigateToEditTags = remember(editStateModel, onNavigate) {
        {
            AnalyticsDelegate.logEvent(
                "tags_list",
                "open",
                AnalyticsParam("source", "saved_passage")
            )
            // The tags screen is opened in single-annotation mode with a one-element list holding
            // this annotation's object id.
            onNavigate(
                AnnotationScreenNavKey.AnnotationEditTagsScreen(
                    AnnotationEditTagsEnum.SINGLE_ANNOTATION,
                    listOf(editStateModel.annotation.otAnnotation.GetObjectId())
                )
            )
        }
    }

    // Top bar title falls back to an empty string when the annotation has no title; the lambda
    // passed after onBack opens the same label dialog as the menu's edit-title item.
    Scaffold(
        topBar = {
            TopBarWithBackArrowAndTrailingIcon(
                editStateModel.annotation.otAnnotation.getTitle()?.value ?: "",
                onBack,
                {
                    // Opens the label editor from the top bar, the same as the menu's edit-title
                    // item.
                    showEditLabelDialog.value = true
                }
            ) {
                // The delete callback handed to the menu deletes through the model first and only
                // then calls onBack, so the screen is left after the record is gone.
                MoreSavedPassagesOptionsIcon(
                    annotation = editStateModel.annotation,
                    onGoToAnnotationReferenceCheck = onGoToAnnotationReferenceCheck,
                    changeCategory = {
                        onNavigate(
                            AnnotationScreenNavKey.CategoryEditParentCategoryScreen(
                                optAnnotations = listOf(editStateModel.annotation.otAnnotation.GetObjectId())
                            )
                        )
                    },
                    editTags = onNavigateToEditTags,
                    editTitle = { showEditLabelDialog.value = true },
                    onDelete = {
                        editStateModel.deleteAnnotation()
                        onBack()
                    }
                )
            }
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Tapping this section runs the same availability check as the menu's go-to item.
                VerseReferenceSection(
                    editStateModel.annotation.otAnnotation,
                    editStateModel.verseLocation,
                    onGoToAnnotationReferenceCheck
                )

                OTHorizontalDivider(modifier = Modifier.Companion
                    .fillMaxWidth()
                    .padding(vertical = 5.dp))

                // Tapping a tag opens its overview with the all-types id and a categoryId of -1L,
                // so the overview is keyed by the tag alone.
                RelatedTagsSection(
                    tags = editStateModel.annotation.otAnnotation.GetTags(),
                    editTags = onNavigateToEditTags,
                    showTagOverview = { tag ->
                        onNavigate(
                            AnnotationScreenNavKey.AnnotationOverviewScreen(
                                tag.GetObjectId(),
                                annotationTypeId = otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID,
                                categoryId = -1L
                            )
                        )
                    }
                )

                OTHorizontalDivider()

                // The category shown is the "name" column of the annotation's category; a missing
                // category or missing name falls back to the literal "Annotations".
                CategorySection(
                    category = editStateModel.annotation.otAnnotation.findCategory()?.getStringAtColumnNamed("name")?.value
                        ?: "Annotations",
                    onChangeCategory = {
                        onNavigate(
                            AnnotationScreenNavKey.CategoryEditParentCategoryScreen(
                                optAnnotations = listOf(editStateModel.annotation.otAnnotation.GetObjectId())
                            )
                        )
                    }
                )

                OTHorizontalDivider()

                // Define the date format
                val dateFormat = SimpleDateFormat("MMMM d, yyyy 'at' h:mm a", Locale.US)

                // Created date section
                val createdDateStr = remember {
                    val createdDate =
                        editStateModel.annotation.otAnnotation.getInt64AtColumnNamed("created_date")
                    // The stored value is in seconds and Date takes milliseconds, so it is
                    // multiplied by 1000; for example, 90 becomes Date(90000), 90 seconds past the
                    // epoch. Because remember has no key, this string is worked out once and
                    // reused on later recompositions.
                    dateFormat.format(Date(createdDate * 1000))
                }
                BasicInfoSection(
                    label = stringResource(R.string.annotations_created),
                    value = createdDateStr
                )

                OTHorizontalDivider()

                // Updated date section
                val modifiedDate =
                    editStateModel.annotation.otAnnotation.getInt64AtColumnNamed("modified_date")
                // Unlike the created date, this is formatted again on every recomposition, so an
                // updated modified_date shows without leaving the screen.
                val updatedDateStr = dateFormat.format(Date(modifiedDate * 1000))
                BasicInfoSection(
                    label = stringResource(R.string.updated),
                    value = updatedDateStr
                )

                OTHorizontalDivider()
            }

            if (showEditLabelDialog.value) {
                // A blank edited label closes the dialog without updating the title and without
                // logging; a non-blank one is saved and logged with changed=true. Cancel logs
                // changed=false.
                EditLabel(
                    editStateModel.annotation.otAnnotation.getTitle()?.value ?: "",
                    onChangeLabel = { editedLabel ->
                        showEditLabelDialog.value = false
                        if (!editedLabel.isBlank()) {
                            editStateModel.updateAnnotationLabel(editedLabel)
                            AnalyticsDelegate.logEvent(
                                "saved_passage_creation",
                                "exit_editing_title",
                                AnalyticsParam("changed", true)
                            )
                        }
                    },
                    onCancel = {
                        showEditLabelDialog.value = false
                        AnalyticsDelegate.logEvent(
                            "saved_passage_creation",
                            "exit_editing_title",
                            AnalyticsParam("changed", false)
                        )
                    }
                )
            }

            if (showDownloadDialog.value) {
                // The document title may be null when there is no associated document; the
                // trailing lambda only hides the dialog, and the download itself goes through the
                // model's downloadAssocDocument.
                DownloadAssociatedDocumentDialog(
                    editStateModel.annotation.associatedDoc?.GetTitle(),
                    editStateModel.downloadAssocDocument
                ) {
                    showDownloadDialog.value = false
                }
            }
        }
    )
}

/**
 * Overflow icon and its dropdown; each item calls back into the screen, except delete, which first
 * asks for confirmation here.
 */
@Composable
private fun MoreSavedPassagesOptionsIcon(
    annotation: AnnotationItem,
    onGoToAnnotationReferenceCheck: () -> Unit,
    changeCategory: () -> Unit,
    editTags: () -> Unit,
    editTitle: () -> Unit,
    onDelete: () -> Unit
) {
    // Local state: whether the dropdown is open and whether the delete confirmation is shown; both
    // start false on each new composition of this icon.
    val showDropdown = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    Column {
        Icon(
            imageVector = Icons.Default.MoreVert,
            contentDescription = null,
            modifier = Modifier.clickable { showDropdown.value = true },
            tint = QuabeVioTheme.colors.otWhite
        )
        // Tapping outside the menu closes it through onDismissRequest.
        CommonDropdownMenu(
            expanded = showDropdown.value,
            onDismissRequest = { showDropdown.value = false },
            modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground)
        ) {
            // Always show text and whether to show the book name is based only on the annotation
            if (annotation.goToBookTitle != null) {
                // With a book title the label is the go_to string, a space, then the title; for a
                // goToBookTitle of "X" it ends in " X".
                CommonDropDownMenuItem(
                    stringResource(R.string.go_to) + " " + annotation.goToBookTitle,
                    onGoToAnnotationReferenceCheck
                )
            } else {
                CommonDropDownMenuItem(
                    stringResource(R.string.go_to),
                    onGoToAnnotationReferenceCheck
                )
            }

            CommonDropDownMenuItem(
                stringResource(R.string.annotations_change_category),
                changeCategory
            )

            CommonDropDownMenuItem(
                stringResource(R.string.annotations_edit_tags),
                editTags
            )

            CommonDropDownMenuItem(
                stringResource(R.string.annotations_edit_title),
                editTitle
            )

            CommonDropDownMenuItem(
                stringResource(R.string.delete),
                {
                    // Opens the confirmation and closes the dropdown, so the menu is not left open
                    // behind the dialog.
                    showDeleteDialog.value = true
                    showDropdown.value = false
                }
            )
        }
    }

    // The dialog sits outside the Column, so it is composed even while the dropdown is closed;
    // cancel only hides it, and confirm runs onDelete.
    if (showDeleteDialog.value) {
        ConfirmDeleteDialog(
            stringResource(R.string.confirm_delete),
            stringResource(R.string.undoable_action_question),
            { showDeleteDialog.value = false },
            onDelete
        )
    }
}

/**
 * Shows the passage header and body text; the whole block is clickable and runs onClick.
 */
@Composable
private fun VerseReferenceSection(
    annotation: AnnotationRecord,
    location: otVerseLocation?,
    onClick: () -> Unit
) {
    // Only a location whose book is above 0 and below 200 counts as a verse: book 5 picks the
    // verse-reference title, while a null location, book 0 or book 200 picks the saved-passage
    // title.
    val title = stringResource(
        if ((location != null) && location.book > 0 && location.book < 200) {
            R.string.annotations_verse_reference
        } else {
            R.string.annotations_saved_passage
        }
    )

    // Uses the same 0 to 200 book range, so the reference text appears exactly when the verse
    // title does; otherwise detail is null and no second Text is composed.
    val detail =
        location?.takeIf { it.book > 0 && it.book < 200 }?.getReferenceString(true)?.value

    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .clickable(
                onClick = onClick
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            detail?.let {
                Text(
                    text = it,
                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                    fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
            }
        }
        Spacer(modifier = Modifier.height(7.dp))
        // Passage body from the record's "content" column, or empty when that column has no value.
        Text(
            text = annotation.getStringAtColumnNamed("content")?.value ?: "",
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 12.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}
