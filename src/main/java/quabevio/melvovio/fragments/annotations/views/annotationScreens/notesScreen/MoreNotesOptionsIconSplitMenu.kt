package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem

/**
 * Items of the "more options" dropdown for a note: Edit title, Edit tags, Change category,
 * Change icon, Font size, Share, Open full screen and Delete.
 * Each item closes the dropdown; Delete also shows the delete confirmation dialog.
 */
@Composable
internal fun ColumnScope.MoreNotesOptionsIconSplitMenuContent(
    editTitle: () -> Unit,
    editTags: () -> Unit,
    changeCategory: () -> Unit,
    changeIcon: () -> Unit,
    changeFontSize: () -> Unit,
    share: () -> Unit,
    openFullscreen: () -> Unit,
    showDropdown: (Boolean) -> Unit,
    showDeleteDialog: (Boolean) -> Unit,
) {
    // Items are emitted in this order, which is the order they appear in the dropdown.
    CommonDropDownMenuItem(
        itemName = stringResource(R.string.annotations_edit_title),
        onClick =
            androidx.compose.runtime.remember(editTitle) {
                {
                    // Each handler is remembered with its action as the key, so passing a new
                    // action instance builds a new handler; the dropdown state is not part of
                    // the key.
                    editTitle()
                    showDropdown(false)
                }
            },
    )

    CommonDropDownMenuItem(
        itemName = stringResource(R.string.annotations_edit_tags),
        onClick =
            androidx.compose.runtime.remember(editTags) {
                {
                    editTags()
                    showDropdown(false)
                }
            },
    )

    CommonDropDownMenuItem(
        itemName = stringResource(R.string.annotations_change_category),
        onClick =
            androidx.compose.runtime.remember(changeCategory) {
                {
                    changeCategory()
                    showDropdown(false)
                }
            },
    )

    CommonDropDownMenuItem(
        itemName = stringResource(R.string.change_icon),
        onClick =
            androidx.compose.runtime.remember(changeIcon) {
                {
                    changeIcon()
                    showDropdown(false)
                }
            },
    )

    // The dropdown is closed before the font size action runs.
    CommonDropDownMenuItem(
        itemName = stringResource(R.string.setting_font_size),
        onClick =
            androidx.compose.runtime.remember(changeFontSize) {
                {
                    showDropdown(false)
                    changeFontSize()
                }
            },
    )

    CommonDropDownMenuItem(
        itemName = stringResource(R.string.share),
        onClick =
            androidx.compose.runtime.remember(share) {
                {
                    share()
                    showDropdown(false)
                }
            },
    )

    CommonDropDownMenuItem(
        itemName = stringResource(R.string.open_full_screen),
        onClick =
            androidx.compose.runtime.remember(openFullscreen) {
                {
                    openFullscreen()
                    showDropdown(false)
                }
            },
    )

    // Delete shows the confirmation dialog.
    CommonDropDownMenuItem(
        itemName = stringResource(R.string.delete),
        onClick =
            androidx.compose.runtime.remember {
                {
                    // This handler is remembered with no key, so it keeps the first
                    // setters it captured for as long as it stays composed.
                    showDeleteDialog(true)
                    showDropdown(false)
                }
            },
    )
}
