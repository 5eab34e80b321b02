/*
 * Renders one dropdown row holding an outdent icon and an indent icon, separated by a divider.
 * Both icons act on the shared toolbar state model. Invoking an instance as a composable draws the
 * row. A tap calls the model's outdent or indent first and then the dismiss callback. Whenever
 * isInList is false, both icons ignore clicks and use the disabled tint.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import quabevio.melvovio.common.VerticalDivider
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel
import quabevio.melvovio.themes.QuabeVioTheme

class OutdentIndentDropdownItemContent(
    private val isInList: Boolean,
    private val toolbarStateModel: NoteEditorToolbarStateModel,
    private val onDismissDropdown: () -> Unit,
) {
    /**
     * Calls outdent on the model and then closes the dropdown. The parameters shadow the
     * constructor properties, and invoke passes those same properties in.
     */
    private fun outdentAndDismiss(
        toolbarStateModel: NoteEditorToolbarStateModel,
        onDismiss: () -> Unit,
    ) {
        toolbarStateModel.outdent()
        onDismiss()
    }

    /**
     * Mirrors outdentAndDismiss: indent is applied to the model before the dismiss callback runs.
     */
    private fun indentAndDismiss(
        toolbarStateModel: NoteEditorToolbarStateModel,
        onDismiss: () -> Unit,
    ) {
        toolbarStateModel.indent()
        onDismiss()
    }

    @Composable
    operator fun invoke() {
        // IntrinsicSize.Min sizes the row from its children's minimum intrinsic heights, so a
        // child that fills the height has a bounded value to fill.
        Row (
            modifier = Modifier
                .height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // outdent button
            Icon(
                painter = painterResource(QuabeVioTheme.icons.otOutDentIcon),
                contentDescription = null,
                modifier = Modifier
                    .size(formatIconSizeWidth, formatIconSizeHeight)
                    .clickable(enabled = isInList) { outdentAndDismiss(toolbarStateModel, onDismissDropdown) }
                    .weight(1f),
                tint = if (isInList) QuabeVioTheme.colors.otFormatIconColor else QuabeVioTheme.colors.otFormatIconDisabledColor
            )

            // Each icon carries weight(1f), so the two icons share the width left after this
            // divider equally.
            VerticalDivider()

            // indent button
            Icon(
                painter = painterResource(QuabeVioTheme.icons.otIndentIcon),
                contentDescription = null,
                modifier = Modifier
                    .size(formatIconSizeWidth, formatIconSizeHeight)
                    .clickable(enabled = isInList) { indentAndDismiss(toolbarStateModel, onDismissDropdown) }
                    .weight(1f),
                tint = if (isInList) QuabeVioTheme.colors.otFormatIconColor else QuabeVioTheme.colors.otFormatIconDisabledColor
            )
        }
    }

}
