/*
 * Shows a screen for creating a new tag or editing an existing one, reading and writing all tag
 * data through TagCreationOrEditStateModel. A shared didConfirmChanges flag links the confirm
 * button to a dispose-time cleanup: leaving the screen without confirming calls onCancelChanges.
 * In a split window the top bar and back handling are left out. In edit mode a delete icon opens a
 * confirmation dialog, and confirming it leaves the screen and deletes the tag.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.util.Locale

import quabevio.melvovio.R
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.common.TopBarWithBackArrowAndTrailingIcon
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.TagCreationOrEditStateModel
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditTextField
import quabevio.melvovio.fragments.annotations.views.common.ConfirmDeleteDialog
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun TagCreationOrEditorScreen(
    containingWindowEnum: ContainingWindowEnum,
    tagStateModel: TagCreationOrEditStateModel,
    onBack: () -> Unit
) {
    // Keyed on Unit, so the event is logged once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsDelegate.logEvent("tags_list", "tap_tag_info")
    }

    // The MutableState object is kept separately so the dispose callback can read its current
    // value when the screen leaves, rather than a value captured earlier.
    val didConfirmChangesState = remember { mutableStateOf(false) }
    var didConfirmChanges by didConfirmChangesState

    // The flag is set before onBack, so when onBack removes the screen and disposal runs, the
    // cancel step sees true and is skipped.
    val onConfirmChanges = remember(tagStateModel, onBack) { { didConfirmChanges = true; tagStateModel.onConfirmChanges(); onBack() } }
    
    // Changes not confirmed before leaving the screen are cancelled
    val cancelEffect = remember(tagStateModel) {
        { disposableEffectScope: DisposableEffectScope ->
            createCancelChangesEffect(didConfirmChangesState, tagStateModel, disposableEffectScope)
        }
    }
    
    // The Unit key makes the effect register once, so its onDispose runs only when the screen
    // leaves composition.
    DisposableEffect(Unit, cancelEffect)

    // In a split window this handler is disabled and does not consume system back presses.
    BackHandler(enabled = containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW, onBack = onBack)

    Scaffold(
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        topBar = {
            if(containingWindowEnum == ContainingWindowEnum.SPLIT_WINDOW) return@Scaffold

            val titleString = if (tagStateModel.isCreation) {
                stringResource(id = R.string.annotations_create_tag)
            } else {
                stringResource(id = R.string.annotations_edit_tag)
            }

            if(tagStateModel.isCreation) {
                TopBarWithBackArrow(header = titleString, onBackPressed = onBack)
            } else {
                TopBarWithBackArrowAndTrailingIcon(header = titleString, onBackPressed = onBack) {
                    // The trailing Unit makes the lambda return Unit, as onClick requires.
                    val deleteCallback = remember(tagStateModel) { { tagStateModel.updateShowDeleteConfirmDialog(true); Unit } }

                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = stringResource(R.string.delete),
                        modifier = Modifier.clickable(onClick = deleteCallback),
                        tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                    )
                }
            }
        }
    ) { scaffoldPadding ->
        Column(
            modifier = Modifier.padding(paddingValues = scaffoldPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AnnotationEditTextField(
                text = tagStateModel.tagName,
                onTextChange = tagStateModel.updateTagName,
                placeholder = stringResource(id = R.string.annotations_tap_to_edit_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            )

            Spacer(modifier = Modifier.height(10.dp))

            // Arrangement.End pushes the cancel and confirm buttons to the right edge.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                // Cancel only navigates back and does not set the flag, so disposal then calls
                // onCancelChanges.
                OTTextOnlyButton(
                    text = stringResource(id = R.string.cancel).uppercase(Locale.getDefault()),
                    color = QuabeVioTheme.colors.otDestructiveColor,
                    onClick = onBack
                )

                Spacer(modifier = Modifier.padding(10.dp))

                // The label follows the mode: create for a new tag, save for an existing one.
                val buttonString = if (tagStateModel.isCreation) {
                    stringResource(id = R.string.annotations_create_tag).uppercase(Locale.getDefault())
                } else {
                    stringResource(id = R.string.annotations_save).uppercase(Locale.getDefault())
                }
                OTTextOnlyButton(
                    text = buttonString,
                    color = QuabeVioTheme.colors.otAccentColor,
                    onClick = onConfirmChanges
                )
            }
        }
    }

    // The dialog is composed only while the state model reports it should show.
    if(tagStateModel.showDeleteConfirmDialog) {
        val titleText = stringResource(id = R.string.delete_tag)
        val bodyText = stringResource(id = R.string.undoable_action_question)
        val dismissDialogCallback = remember(tagStateModel) { { tagStateModel.updateShowDeleteConfirmDialog(false); Unit } }
        // The dialog is hidden first, then the screen is left, then the tag is deleted. The
        // confirm flag stays false on this path, so disposal also calls onCancelChanges.
        val confirmDeleteCallback = remember(tagStateModel, onBack) { { tagStateModel.updateShowDeleteConfirmDialog(false); onBack(); tagStateModel.onDeleteTag() } }
        ConfirmDeleteDialog(title = titleText, text = bodyText, onDismiss = dismissDialogCallback, onConfirm = confirmDeleteCallback )
    }
}

/**
 * This registers the dispose step for the screen's DisposableEffect. It reads
 * didConfirmChanges.value only at dispose time, so it sees whatever the confirm button last wrote.
 */
fun createCancelChangesEffect(didConfirmChanges: MutableState<Boolean>, tagStateModel: TagCreationOrEditStateModel, disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
    return disposableEffectScope.onDispose {
        // For example, if the user edits the name and presses back, the flag is still false and
        // the changes are cancelled. After pressing save, the flag is true and nothing runs here.
        if(!didConfirmChanges.value) {
            tagStateModel.onCancelChanges()
        }
    }
}
