package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel
import quabevio.melvovio.themes.QuabeVioTheme

private val toolbarHeight = 60.dp
private val formatIconBackgroundPaddingWidth = 18.dp
private val formatIconBackgroundPaddingHeight = 11.dp

@Composable
private fun LeftRoundedCornerFormatIcon(
    icon: Int,
    selected: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    val backgroundColor = if (selected) QuabeVioTheme.themeColor else QuabeVioTheme.colors.otFormatIconBackgroundColor

    Surface(
        modifier = Modifier
            .clickable(
                enabled = enabled,
                onClick = onClick
            ),
        shape = RoundedCornerShape(
            topStart = roundedCornerSize,
            topEnd = 0.dp,
            bottomEnd = 0.dp,
            bottomStart = roundedCornerSize
        ),
        color = backgroundColor
    ) {
        // The icon tint, not the background, is what shows the disabled state.
        val iconTintColor = if (enabled) QuabeVioTheme.colors.otFormatIconColor else QuabeVioTheme.colors.otFormatIconDisabledColor
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier
                .padding(
                    horizontal = formatIconBackgroundPaddingWidth / 2,
                    vertical = formatIconBackgroundPaddingHeight / 2
                )
                .size(formatIconSizeWidth, formatIconSizeHeight),
            tint = iconTintColor
        )
    }
}

@Composable
private fun ListFormatIconOverflow(model: NoteEditorToolbarStateModel) {
    // The menu starts closed. remember keeps the open state across recompositions, but it resets
    // if this composable leaves the composition.
    val expanded = remember { mutableStateOf(false) }
    // The overflow trigger shows as selected when any of the three list types is on.
    val anyListSelected = model.orderedListOn || model.unorderedListOn || model.checkBoxListOn

    Box{
        // Tapping the trigger only opens the menu. The list changes happen through the menu rows.
        StandaloneFormatIcon(QuabeVioTheme.icons.otUnorderedListIcon, anyListSelected, { expanded.value = true })

        //Contextual Menu with Currently Active List Type Checked
        CommonDropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }, modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground)) {
            Row (
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The tint depends on whether any list type is on, not just this row's type, so
                // all three menu icons dim together once any list style is active.
                Icon(painterResource(QuabeVioTheme.icons.otUnorderedListIcon),  null, tint = if(!anyListSelected) QuabeVioTheme.colors.otTextColor else QuabeVioTheme.colors.otTextColorDisabled)
                ListItemCheckBox(model.unorderedListOn) {
                    if (model.unorderedListOn) {
                        // Tapping the active list type clears list styling. Tapping an inactive
                        // type creates that type, so only one list style is toggled per tap.
                        model.clearListStyle.invoke()
                    } else {
                        model.createUnorderedList.invoke()
                    }
                    // The menu closes after every choice, whether it cleared a style or created
                    // one.
                    expanded.value = false
                }
            }

            Row (
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Icon(painterResource(QuabeVioTheme.icons.otOrderedListIcon), null, tint = if(!anyListSelected) QuabeVioTheme.colors.otTextColor else QuabeVioTheme.colors.otTextColorDisabled)
                ListItemCheckBox(model.orderedListOn) {
                    if (model.orderedListOn) {
                        model.clearListStyle.invoke()
                    } else {
                        model.createOrderedList.invoke()
                    }
                    expanded.value = false
                }
            }

            Row (
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Icon(painterResource(QuabeVioTheme.icons.otCheckboxListIcon), null, tint = if(!anyListSelected) QuabeVioTheme.colors.otTextColor else QuabeVioTheme.colors.otTextColorDisabled)
                ListItemCheckBox(model.checkBoxListOn) {
                    if (model.checkBoxListOn) {
                        model.clearListStyle.invoke()
                    } else {
                        model.createCheckBoxList.invoke()
                    }
                    expanded.value = false
                }
            }
        }
    }
}

@Composable
private fun ListFormatIconRow(model: NoteEditorToolbarStateModel) {
    Row(
        modifier = Modifier
            .height(toolbarHeight),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        LeftRoundedCornerFormatIcon(
            icon = QuabeVioTheme.icons.otUnorderedListIcon,
            selected = model.unorderedListOn,
            onClick = {
                if (model.unorderedListOn) {
                    model.clearListStyle.invoke()
                } else {
                    model.createUnorderedList.invoke()
                }
            }
        )

        MiddleFormatIcon(
            icon = QuabeVioTheme.icons.otOrderedListIcon,
            selected = model.orderedListOn,
            onClick = {
                if (model.orderedListOn) {
                    model.clearListStyle.invoke()
                } else {
                    model.createOrderedList.invoke()
                }
            }
        )

        MiddleFormatIcon(
            icon = QuabeVioTheme.icons.otCheckboxListIcon,
            selected = model.checkBoxListOn,
            onClick = {
                if (model.checkBoxListOn) {
                    model.clearListStyle.invoke()
                } else {
                    model.createCheckBoxList.invoke()
                }
            }
        )

        // Outdent and indent are one-shot actions, so they are never shown as selected. Both share
        // indentionEnabled and are enabled or disabled together.
        MiddleFormatIcon(
            icon = QuabeVioTheme.icons.otOutDentIcon,
            selected = false,
            onClick = model.outdent,
            enabled = model.indentionEnabled
        )
        RightRoundedCornerFormatIcon(
            icon = QuabeVioTheme.icons.otIndentIcon,
            selected = false,
            onClick = model.indent,
            enabled = model.indentionEnabled
        )
    }
}
