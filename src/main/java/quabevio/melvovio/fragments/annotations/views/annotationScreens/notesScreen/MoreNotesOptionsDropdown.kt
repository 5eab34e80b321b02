/*
 * Renders the note editor's "more options" dropdown: seven fixed actions, an optional full-screen
 * action and a delete entry. MoreNotesOptionsIconMenuContent packs its eleven arguments into a new
 * MoreNotesOptionsDropdown on every call and runs its Content in the caller's ColumnScope. Every
 * item closes the menu through the caller's showDropdown(false). The actions themselves are caller
 * lambdas, and delete only asks the caller to show its dialog through showDeleteDialog(true).
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum

/**
 * All behaviour comes from the caller: eight callbacks, containingWindowEnum, and the two
 * setters of the flags this class writes.
 */
internal class MoreNotesOptionsDropdown(
    private val editTitle: () -> Unit,
    private val editTags: () -> Unit,
    private val changeCategory: () -> Unit,
    private val changeIcon: () -> Unit,
    private val changeFontSize: () -> Unit,
    private val share: () -> Unit,
    private val openNotesInSplit: () -> Unit,
    private val containingWindowEnum: ContainingWindowEnum,
    private val openFullscreen: () -> Unit,
    private val showDropdown: (Boolean) -> Unit,
    private val showDeleteDialog: (Boolean) -> Unit,
) {
    // Each option closes the dropdown before running its action.
    @Composable
    fun ColumnScope.Content() {
        // The this@MoreNotesOptionsDropdown qualifier makes explicit that the class's editTitle
        // property is invoked. Each remember is keyed on its action lambda alone, so passing a new
        // action rebuilds the handler but a new showDropdown by itself does not.
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.annotations_edit_title),
            onClick = remember(editTitle) {
                { showDropdown(false); this@MoreNotesOptionsDropdown.editTitle() }
            },
        )
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.annotations_edit_tags),
            onClick = remember(editTags) {
                { showDropdown(false); this@MoreNotesOptionsDropdown.editTags() }
            },
        )
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.annotations_change_category),
            onClick = remember(changeCategory) {
                { showDropdown(false); this@MoreNotesOptionsDropdown.changeCategory() }
            },
        )
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.change_icon),
            onClick = remember(changeIcon) {
                { showDropdown(false); this@MoreNotesOptionsDropdown.changeIcon() }
            },
        )
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.setting_font_size),
            onClick = remember(changeFontSize) {
                { showDropdown(false); this@MoreNotesOptionsDropdown.changeFontSize() }
            },
        )
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.share),
            onClick = remember(share) {
                { showDropdown(false); this@MoreNotesOptionsDropdown.share() }
            },
        )
        // Split-window opening is listed whatever containingWindowEnum is, unlike the full-screen
        // entry that follows.
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.open_in_split_window),
            onClick = remember(openNotesInSplit) {
                { showDropdown(false); this@MoreNotesOptionsDropdown.openNotesInSplit() }
            },
        )
        // Full screen is offered only when the editor is not hosted in
        // ContainingWindowEnum.ACTIVITY, so the menu has nine entries in other windows and eight
        // in an activity.
        if (containingWindowEnum != ContainingWindowEnum.ACTIVITY) {
            CommonDropDownMenuItem(
                itemName = stringResource(R.string.open_full_screen),
                onClick = remember(openFullscreen) {
                    { showDropdown(false); this@MoreNotesOptionsDropdown.openFullscreen() }
                },
            )
        }
        // Delete raises the dialog before closing the menu. Its unkeyed remember keeps the first
        // showDeleteDialog and showDropdown it captured for the life of this composition.
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.delete),
            onClick = remember { { showDeleteDialog(true); showDropdown(false) } },
        )
    }
}

/** The "more options" dropdown items of the note editor, as AnnotationNoteEditorScreen calls them. */
@Composable
internal fun ColumnScope.MoreNotesOptionsIconMenuContent(
    editTitle: () -> Unit,
    editTags: () -> Unit,
    changeCategory: () -> Unit,
    changeIcon: () -> Unit,
    changeFontSize: () -> Unit,
    share: () -> Unit,
    openNotesInSplit: () -> Unit,
    containingWindowEnum: ContainingWindowEnum,
    openFullscreen: () -> Unit,
    showDropdown: (Boolean) -> Unit,
    showDeleteDialog: (Boolean) -> Unit,
) {
    // with makes the new instance the receiver, so Content(), a member extension on ColumnScope,
    // resolves with both this class and the caller's ColumnScope in scope; the instance lives only
    // for this call.
    with(
        MoreNotesOptionsDropdown(
            editTitle, editTags, changeCategory, changeIcon, changeFontSize, share,
            openNotesInSplit, containingWindowEnum, openFullscreen, showDropdown, showDeleteDialog
        )
    ) { Content() }
}
