/*
 * Shows a full-screen list of typefaces for one font setting, picked by fontId, and saves the
 * chosen face through SettingsManager. FontFamilySelection looks up the TextFont in fonts and
 * takes the Greek or the general option list from the theme typography, depending on the id. It
 * renders each option as a FontFaceItem inside a SettingGroup. Tapping an item changes the
 * TextFont's face in place and writes the whole object back under the same id.
 */
package quabevio.melvovio.settings.views.fontSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum

import unnamed.SettingsManager
import unnamed.TextFont

/**
 * Draws one option in its own font family, with the trailing slot left empty unless the option is
 * selected.
 */
@Composable
private fun FontFaceItem(
    brfe: QuabeVioFontEnum,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    BasicSettingItemWithTrailingIcon(
        itemName = brfe.fontName,
        onClick = onClick,
        family = brfe.fontFamily,
        trailingIcon = {
            if (isSelected) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    tint = QuabeVioTheme.colors.otIconSelected
                )
            }
        }
    )
}


@Composable
fun FontFamilySelection(
    fontId: Int,
    fonts: Map<Int, TextFont?>,
    onBackPressed: () -> Unit
) {

    // Routes the system back gesture to the same callback as the top bar's action, so both leave
    // the screen the same way.
    BackHandler(onBack = onBackPressed)

    Scaffold(
        topBar = { BasicTopBarWithDivider( title = stringResource(R.string.setting_font_size), onAction = onBackPressed) },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
    ){ paddingValues ->

        val font = fonts[fontId]
        
        // Validate greek_font face value - if it's "gentium", replace with "source_sans_pro"
        // This fix runs once when the component enters the composition
        LaunchedEffect(Unit) {
            // Because the effect is keyed on Unit, it is not rerun if fontId or fonts change while
            // this screen stays composed.
            val targetFontId = 1231
            if (fontId == targetFontId && font != null) {
                val currentFace = font.face
                // Only replace "gentium" with "source_sans_pro"
                // Only update if the face is actually "gentium" (not blank or null)
                if (currentFace != null && currentFace.equals("gentium", ignoreCase = true)) {
                    // Changes the same TextFont object that the list below reads its selection
                    // from, then persists it.
                    font.setFace(QuabeVioFontEnum.SOURCE_SANS_PRO.fontName)
                    // Save the updated font
                    SettingsManager.getInstance().setFont(1231, font)
                }
            }
        }
        
        // Get appropriate font options based on fontId
        // Check if this is a Greek font
        val isGreekFont = fontId == 118 || fontId == 161 || 
                         fontId == 162 || fontId == 1206
        
        // The ids listed in isGreekFont get the Greek option list; every other id gets the general
        // list.
        val fontOptions = if (isGreekFont) {
            QuabeVioTheme.typography.getGreekFontOptions()
        } else {
            QuabeVioTheme.typography.getFontOptions()
        }
        
        // With no entry, or a null entry, for fontId, nothing but the top bar and background is
        // drawn.
        if (font != null) {
            SettingGroup(
                modifier = Modifier
                    .padding(paddingValues)
                    .padding(vertical = 15.dp)
                    .padding(horizontal = 16.dp)
            ) {
                LazyColumn (
                ){
                    itemsIndexed(fontOptions) { index, brfe ->
                        Column {
                            // Case-insensitive, so a stored face of "GENTIUM" still marks an
                            // option named "gentium" as selected.
                            val isSelected = font.face.equals(brfe.fontName, ignoreCase = true)
                            // The click saves under fontId, while the migration above always saves
                            // under the fixed id it checks.
                            FontFaceItem(
                                brfe = brfe,
                                isSelected = isSelected,
                                onClick = {
                                    font.setFace(brfe.fontName)
                                    SettingsManager.getInstance().setFont(fontId, font)
                                }
                            )
                            
                            // Add OTHorizontalDivider between items, but not after the last item
                            if (index != fontOptions.lastIndex) {
                                // For example, with three options, dividers follow indices 0 and 1
                                // but not index 2.
                                OTHorizontalDivider()
                            }
                        }
                    }
                }
            }
        }
    }
}
