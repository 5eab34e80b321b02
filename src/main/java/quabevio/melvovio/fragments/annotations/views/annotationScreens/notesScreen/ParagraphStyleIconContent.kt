/*
 * Fills a dropdown column with five paragraph-style choices: title, heading, subheading, body and
 * blockquote. Each choice's selected state is read from the toolbar model's headerLevel and
 * blockQuoteOn each time the column recomposes. Each click runs one model call and then writes
 * false to showDropdown, which closes the menu through that shared MutableState. The font sizes
 * step down from 34 to 18 sp, so each label previews its own style. Body and blockquote share 18
 * sp and differ only by the "| " prefix on the blockquote label.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditHeaderEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel

class ParagraphStyleIconContent(
    private val toolbarStateModel: NoteEditorToolbarStateModel,
    private val showDropdown: MutableState<Boolean>
) {
    /**
     * Sets the header level to HEADING and then hides the dropdown by writing false into the
     * shared state.
     */
    private fun selectHeading(
        toolbarStateModel: NoteEditorToolbarStateModel,
        showDropdown: MutableState<Boolean>
    ) {
        toolbarStateModel.setHeaderLevel(NoteEditHeaderEnum.HEADING)
        showDropdown.value = false
    }

    /**
     * Selecting body only changes headerLevel. Whether body shows as selected afterwards also
     * depends on blockQuoteOn, which this method does not touch.
     */
    private fun selectBody(
        toolbarStateModel: NoteEditorToolbarStateModel,
        showDropdown: MutableState<Boolean>
    ) {
        toolbarStateModel.setHeaderLevel(NoteEditHeaderEnum.BODY)
        showDropdown.value = false
    }

    /**
     * Uses the model's separate createBlockquote call rather than setHeaderLevel, so this choice
     * is tracked through blockQuoteOn and not through headerLevel.
     */
    private fun createBlockquote(
        toolbarStateModel: NoteEditorToolbarStateModel,
        showDropdown: MutableState<Boolean>
    ) {
        toolbarStateModel.createBlockquote()
        showDropdown.value = false
    }

    /**
     * Sets the header level to SUBHEADING and then hides the dropdown, like the other selectors.
     */
    private fun selectSubheading(
        toolbarStateModel: NoteEditorToolbarStateModel,
        showDropdown: MutableState<Boolean>
    ) {
        toolbarStateModel.setHeaderLevel(NoteEditHeaderEnum.SUBHEADING)
        showDropdown.value = false
    }

    /**
     * Sets the header level to TITLE and then hides the dropdown.
     */
    private fun selectTitle(
        toolbarStateModel: NoteEditorToolbarStateModel,
        showDropdown: MutableState<Boolean>
    ) {
        toolbarStateModel.setHeaderLevel(NoteEditHeaderEnum.TITLE)
        showDropdown.value = false
    }

    /**
     * Declared as an extension on ColumnScope, so it can only be called from inside a Column or
     * another ColumnScope receiver. For example, with headerLevel BODY and blockQuoteOn true, only
     * blockquote shows as selected. With TITLE and blockQuoteOn true, both title and blockquote
     * show as selected.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // "title" option
        HeaderDropdownMenuItem(
            isSelected = toolbarStateModel.headerLevel == NoteEditHeaderEnum.TITLE,
            onClick = { selectTitle(toolbarStateModel, showDropdown) },
            label = stringResource(R.string.notes_format_title),
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold,
        )

        // "heading" option
        HeaderDropdownMenuItem(
            isSelected = toolbarStateModel.headerLevel == NoteEditHeaderEnum.HEADING,
            onClick = { selectHeading(toolbarStateModel, showDropdown) },
            label = stringResource(R.string.notes_format_heading),
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
        )

        // "subheading" option
        HeaderDropdownMenuItem(
            isSelected = toolbarStateModel.headerLevel == NoteEditHeaderEnum.SUBHEADING,
            onClick = { selectSubheading(toolbarStateModel, showDropdown) },
            label = stringResource(R.string.notes_format_subheading),
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold,
        )

        // "body" option
        HeaderDropdownMenuItem(
            isSelected = toolbarStateModel.headerLevel == NoteEditHeaderEnum.BODY && !toolbarStateModel.blockQuoteOn,
            onClick = { selectBody(toolbarStateModel, showDropdown) },
            label = stringResource(R.string.notes_format_body),
            fontSize = 18.sp,
            fontWeight = FontWeight.Normal,
        )

        // "blockquote" option
        HeaderDropdownMenuItem(
            isSelected = toolbarStateModel.blockQuoteOn,
            onClick = { createBlockquote(toolbarStateModel, showDropdown) },
            label = "| " + stringResource(R.string.notes_format_blockquote),
            fontSize = 18.sp,
            fontWeight = FontWeight.Normal,
        )
    }
}
