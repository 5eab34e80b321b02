package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.views.common.ConfirmDeleteDialog
import quabevio.melvovio.themes.QuabeVioTheme
import core.otFoundation.analytics.AnalyticsParam

/**
 * Overflow icon for the note editor. The menu and the delete dialog each have their own flag, so
 * the dialog can stay up after the menu closes.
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
    // remember keeps these flags across recompositions, but they reset to false if this composable
    // leaves composition.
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
            // The content gets setters instead of values, so a menu item can close the menu and
            // raise the delete confirmation itself.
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
        // Dismiss and confirm both log a "delete" event under "note_editor", and the "confirmed"
        // flag tells them apart. Only dismiss clears showDeleteConfirmation.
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
 * This variant takes no containingWindowEnum or openNotesInSplit, and its menu content has no
 * open-in-split entry.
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
            // The argument order differs from MoreNotesOptionsIconMenuContent, so the lambdas must
            // stay in this order.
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
        // Here delete is passed straight through as onConfirm, so confirming logs no analytics
        // event, unlike the non-split dialog.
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
