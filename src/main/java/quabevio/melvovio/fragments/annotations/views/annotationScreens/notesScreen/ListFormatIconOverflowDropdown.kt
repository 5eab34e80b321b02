/*
 * Builds the list-format part of the note editor's overflow dropdown inside a caller's
 * ColumnScope: a "none" entry, bulleted, numbered and checkbox list entries, and an indent/outdent
 * row. Each list entry reads its highlighted state from the shared NoteEditorToolbarStateModel.
 * When tapped, it calls the matching model method and then writes false into showDropdown, a state
 * object the caller owns and reads to close the menu.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Holds no state of its own; isFormatOn is used only in inverted form, to decide whether the
 * "none" entry is highlighted.
 */
internal class ListFormatIconOverflowDropdown(
    private val isFormatOn: Boolean,
    private val toolbarStateModel: NoteEditorToolbarStateModel,
    private val showDropdown: MutableState<Boolean>,
) {
    // Each list action is applied first, then the dropdown is closed.
    @Composable
    fun ColumnScope.Content() {
        // The "none" entry shows as on exactly when isFormatOn is false, so with isFormatOn = true
        // it appears off while a list entry may appear on.
        FormatIconDropdownMenuItem(
            icon = Icons.Default.Menu,
            isFormatOn = !isFormatOn,
            onClick = remember(toolbarStateModel) {
                { toolbarStateModel.clearListStyle(); showDropdown.value = false }
            },
            label = stringResource(R.string.setting_none),
        )
        // Each click lambda is remembered keyed on toolbarStateModel, so recomposing with the same
        // model reuses it and a new model instance builds a fresh one.
        FormatIconDropdownMenuItem(
            icon = QuabeVioTheme.icons.otUnorderedListIcon,
            isFormatOn = toolbarStateModel.unorderedListOn,
            onClick = remember(toolbarStateModel) {
                { toolbarStateModel.createUnorderedList(); showDropdown.value = false }
            },
            label = stringResource(R.string.notes_format_bulleted_list),
        )
        FormatIconDropdownMenuItem(
            icon = QuabeVioTheme.icons.otOrderedListIcon,
            isFormatOn = toolbarStateModel.orderedListOn,
            onClick = remember(toolbarStateModel) {
                { toolbarStateModel.createOrderedList(); showDropdown.value = false }
            },
            label = stringResource(R.string.notes_format_numbered_list),
        )
        FormatIconDropdownMenuItem(
            icon = QuabeVioTheme.icons.otCheckboxListIcon,
            isFormatOn = toolbarStateModel.checkBoxListOn,
            onClick = remember(toolbarStateModel) {
                { toolbarStateModel.createCheckBoxList(); showDropdown.value = false }
            },
            label = stringResource(R.string.notes_format_checkbox_list),
        )
        // The indent/outdent row gets only a close callback; its remember has no key, so that
        // lambda is created once for the life of this composition.
        OutdentIndentDropdownItem(toolbarStateModel, remember { { showDropdown.value = false } })
    }
}
