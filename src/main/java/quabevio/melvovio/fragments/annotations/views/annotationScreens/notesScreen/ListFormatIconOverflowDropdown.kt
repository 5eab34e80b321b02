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
 * isFormatOn comes from the caller and only drives the None item; the three list items read their
 * own on flags from toolbarStateModel.
 */
internal class ListFormatIconOverflowDropdown(
    private val isFormatOn: Boolean,
    private val toolbarStateModel: NoteEditorToolbarStateModel,
    private val showDropdown: MutableState<Boolean>,
) {
    // Each list action is applied first, then the dropdown is closed.
    @Composable
    fun ColumnScope.Content() {
        // None shows as on whenever isFormatOn is false, and choosing it clears any list style.
        FormatIconDropdownMenuItem(
            painter = Icons.Default.Menu,
            isActionOn = !isFormatOn,
            action = remember(toolbarStateModel) {
                { toolbarStateModel.clearListStyle(); showDropdown.value = false }
            },
            contentDescription = stringResource(R.string.setting_none),
        )
        // Keyed on toolbarStateModel only, so a new model rebuilds these lambdas; the on flags are
        // read again on every recomposition.
        FormatIconDropdownMenuItem(
            painter = QuabeVioTheme.icons.otUnorderedListIcon,
            isActionOn = toolbarStateModel.unorderedListOn,
            action = remember(toolbarStateModel) {
                { toolbarStateModel.createUnorderedList(); showDropdown.value = false }
            },
            contentDescription = stringResource(R.string.notes_format_bulleted_list),
        )
        FormatIconDropdownMenuItem(
            painter = QuabeVioTheme.icons.otOrderedListIcon,
            isActionOn = toolbarStateModel.orderedListOn,
            action = remember(toolbarStateModel) {
                { toolbarStateModel.createOrderedList(); showDropdown.value = false }
            },
            contentDescription = stringResource(R.string.notes_format_numbered_list),
        )
        FormatIconDropdownMenuItem(
            painter = QuabeVioTheme.icons.otCheckboxListIcon,
            isActionOn = toolbarStateModel.checkBoxListOn,
            action = remember(toolbarStateModel) {
                { toolbarStateModel.createCheckBoxList(); showDropdown.value = false }
            },
            contentDescription = stringResource(R.string.notes_format_checkbox_list),
        )
        // Indent and outdent get the model itself; the remembered lambda here only closes the
        // dropdown.
        OutdentIndentDropdownItem(toolbarStateModel, remember { { showDropdown.value = false } })
    }
}
