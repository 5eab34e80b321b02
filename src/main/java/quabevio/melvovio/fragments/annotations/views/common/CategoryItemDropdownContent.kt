/*
 * Renders a category's dropdown menu with edit, move and delete entries, in that order. Edit and
 * move call their callbacks directly. Delete only sets the confirm dialog flag to true and deletes
 * nothing itself.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem

internal class CategoryItemDropdownContent(
    private val editCategory: () -> Unit,
    private val moveCategory: () -> Unit,
    private val showDeleteConfirmDialog: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.edit_category),
            onClick = editCategory
        )

        CommonDropDownMenuItem(
            itemName = stringResource(R.string.annotations_move),
            onClick = moveCategory
        )

        // Remembered without keys, so one lambda is created when this item first composes and is
        // reused on every recomposition.
        val deleteClickMethod = remember { { showDeleteConfirm(showDeleteConfirmDialog) } }

        CommonDropDownMenuItem(
            itemName = stringResource(R.string.delete),
            onClick = deleteClickMethod
        )
    }

    private companion object {
        fun showDeleteConfirm(showDeleteConfirmDialog: MutableState<Boolean>) {
            showDeleteConfirmDialog.value = true
        }
    }
}
