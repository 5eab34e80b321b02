package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorPurchaseStateModel
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Each inline icon here pairs with a dropdown item under the opposite test on the same threshold,
 * so every format appears exactly once. With numIconsAllowed = 7.5, bold and italic show inline,
 * and underline, strikethrough, superscript and subscript go to the menu.
 */
@Composable
private fun InlineFormatIconOverflow(toolbarStateModel: NoteEditorToolbarStateModel, numIconsAllowed: Float){
    // Formats that fit in the toolbar are shown inline; the rest go into the overflow menu
    if (numIconsAllowed >= 6){
        LeftRoundedCornerFormatIcon(QuabeVioTheme.icons.otBoldIcon, toolbarStateModel.boldOn, toolbarStateModel.toggleBold)
    }
    if (numIconsAllowed >= 7){
        MiddleFormatIcon(QuabeVioTheme.icons.otItalicIcon, toolbarStateModel.italicOn, toolbarStateModel.toggleItalic)
    }
    if (numIconsAllowed >= 8){
        MiddleFormatIcon(QuabeVioTheme.icons.otUnderlineIcon, toolbarStateModel.underlineOn, toolbarStateModel.toggleUnderline)
    }
    if (numIconsAllowed >= 9){
        MiddleFormatIcon(QuabeVioTheme.icons.otStrikethroughIcon, toolbarStateModel.strikethroughOn, toolbarStateModel.toggleStrikethrough)
    }
    // Kept across recompositions so the menu stays open while toggles change the model; dismissing
    // the menu resets it.
    val showDropdown: MutableState<Boolean> = remember { mutableStateOf(false) }
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart){
        // Uses the same test as the bold icon, so the more button closes the rounded group only
        // when bold opens it; otherwise it stands alone.
        if (numIconsAllowed >= 6){
            RightRoundedCornerFormatIcon(QuabeVioTheme.icons.otToolbarMoreIcon, false) { showDropdown.value = true}
        }
        else{
            StandaloneFormatIcon(QuabeVioTheme.icons.otToolbarMoreIcon, false){ showDropdown.value = true};
        }
        CommonDropdownMenu(expanded = showDropdown.value, onDismissRequest = { showDropdown.value = false }, modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground)) {
            if (numIconsAllowed < 6){
                FormatIconDropdownMenuItem(QuabeVioTheme.icons.otBoldIcon, toolbarStateModel.boldOn, toolbarStateModel.toggleBold,
                    stringResource(R.string.notes_format_bold)
                )
            }
            if (numIconsAllowed < 7){
                FormatIconDropdownMenuItem(QuabeVioTheme.icons.otItalicIcon, toolbarStateModel.italicOn, toolbarStateModel.toggleItalic,
                    stringResource(R.string.notes_format_italic)
                )
            }
            if (numIconsAllowed < 8){
                FormatIconDropdownMenuItem(QuabeVioTheme.icons.otUnderlineIcon, toolbarStateModel.underlineOn, toolbarStateModel.toggleUnderline,
                    stringResource(R.string.notes_format_underline)
                )
            }
            if (numIconsAllowed < 9){
                FormatIconDropdownMenuItem(QuabeVioTheme.icons.otStrikethroughIcon, toolbarStateModel.strikethroughOn, toolbarStateModel.toggleStrikethrough,
                    stringResource(R.string.notes_format_strikethrough)
                )
            }
            // Superscript and subscript share one threshold, so they stay in the menu together
            // until ten slots fit, and at ten or more the menu opens empty.
            if (numIconsAllowed < 10){
                FormatIconDropdownMenuItem(QuabeVioTheme.icons.otSuperscriptIcon, toolbarStateModel.superscriptOn, toolbarStateModel.toggleSuperscript,
                    stringResource(R.string.notes_format_superscript)
                )
                FormatIconDropdownMenuItem(QuabeVioTheme.icons.otSubscriptIcon, toolbarStateModel.subscriptOn, toolbarStateModel.toggleSubscript,
                    stringResource(R.string.notes_format_subscript)
                )
            }
        }
    }
}

/**
 * All six formats inline, with rounded ends on the first and last icon so they read as one group.
 */
@Composable
private fun InlineFormatIconRow(model: NoteEditorToolbarStateModel) {
    LeftRoundedCornerFormatIcon(QuabeVioTheme.icons.otBoldIcon, model.boldOn, model.toggleBold)
    MiddleFormatIcon(QuabeVioTheme.icons.otItalicIcon, model.italicOn, model.toggleItalic)
    MiddleFormatIcon(QuabeVioTheme.icons.otUnderlineIcon, model.underlineOn, model.toggleUnderline)
    MiddleFormatIcon(QuabeVioTheme.icons.otStrikethroughIcon, model.strikethroughOn, model.toggleStrikethrough)
    MiddleFormatIcon(QuabeVioTheme.icons.otSuperscriptIcon, model.superscriptOn, model.toggleSuperscript)
    RightRoundedCornerFormatIcon(QuabeVioTheme.icons.otSubscriptIcon, model.subscriptOn, model.toggleSubscript)
}

@Composable
private fun FormatIconDropdownMenuItem(icon: ImageVector, on: Boolean, onClick: () -> Unit, label: String) {
    // The test tag carries the label, so renaming a string resource changes the tag tests look
    // for. The gray background marks a format that is on.
    DropdownMenuItem(onClick = onClick, text = { Icon(imageVector = icon, modifier = Modifier.testTag("FORMAT BUTTON-${label}").size(56.dp).background(if(on) Color.Gray else Color.Transparent), contentDescription = label, tint = QuabeVioTheme.colors.otToolBarIconPrimary) }, colors = MenuDefaults.itemColors(textColor = QuabeVioTheme.colors.otToolBarIconPrimary))
}

@Composable
fun OutdentIndentDropdownItem(model: NoteEditorToolbarStateModel, onClick: () -> Unit) {
        // The item's onClick fires alongside the indent and outdent buttons drawn inside it.
        DropdownMenuItem(
            modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground),
            text = { Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) { IndentOutdentButton(model) } },
            onClick = onClick,
        )
}

@Composable
fun GrayedOutEnhancedFormattingToolbar(model: NoteEditorPurchaseStateModel, onClick: () -> Unit) {
    // Shown only to users who have not purchased; purchasers get no item at all.
    if (!model.purchased) {
        DropdownMenuItem(
            text = {
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Every flag is false and every callback a no-op, so only the row's onClick
                    // reacts to a tap.
                    EnhancedFormattingGrayedOutToolbar(
                        gray = true,
                        boldOn = false, italicOn = false, underlineOn = false,
                        strikethroughOn = false, superscriptOn = false, subscriptOn = false,
                        alignLeftOn = false, alignCenterOn = false, alignRightOn = false,
                        alignJustifyOn = false, outdentEnabled = false, indentEnabled = false,
                        hasLinkSelection = false, hasImage = false, undoEnabled = false, redoEnabled = false,
                        toggleBold = {}, toggleItalic = {}, toggleUnderline = {},
                        toggleStrikethrough = {}, toggleSuperscript = {}, toggleSubscript = {},
                        setAlignLeft = {}, setAlignCenter = {}, setAlignRight = {}, setAlignJustify = {}, outdent = {}, indent = {},
                        unlinkSelection = {}, removeImageSelection = {},
                        onInsertLink = {}, onInsertImage = {},
                        numIconsAllowedForCurrentScreenWidth = 5
                    )
                }
            },
            onClick = onClick
        )
    }
}
