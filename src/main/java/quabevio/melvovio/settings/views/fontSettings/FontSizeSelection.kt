/*
 * Lists font sizes 8 through 52 for the font that fontId selects in fonts, with a check mark
 * beside its current size. Tapping a size writes it into that TextFont and saves the font through
 * SettingsManager. The system back gesture and the top bar's back action both call onBackPressed.
 * When fonts has no non-null entry for fontId, only the scaffold and top bar are drawn.
 */
package quabevio.melvovio.settings.views.fontSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.SettingsManager
import unnamed.TextFont

@Composable
fun FontSizeSelection(fontId: Int, fonts: Map<Int, TextFont?>, onBackPressed: () -> Unit) {

    // Routes the system back gesture to the same callback the top bar uses, so both leave the
    // screen the same way.
    BackHandler(onBack = onBackPressed)

    Scaffold(
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        topBar = { BasicTopBarWithDivider(stringResource(R.string.setting_font_size), onBackPressed) },
    ) { padding ->
        fonts[fontId].let { bk ->
            // Selectable font sizes, remembered even when the font is missing
            val sizes = remember {(8..52).step(1).toList()}

            // A missing fontId or a null entry leaves the body empty.
            if (bk != null) {
                // The Scaffold padding comes first so the group starts below the top bar; the
                // other paddings add spacing inside that area.
                SettingGroup(modifier = Modifier.padding(padding).padding(vertical = 15.dp).padding(horizontal = 16.dp)) {
                    LazyColumn() {
                        itemsIndexed(sizes) { i, item ->
                            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                                // Compares with the font's current size, so a size of 14 puts the
                                // check on the row labelled 14.
                                val isSelected = bk.size == item

                                // Keyed on bk, item and fontId, so a new click lambda is built
                                // only when one of these changes.
                                val onClick = remember(bk, item, fontId) {
                                    {
                                        // Changes the TextFont object held in fonts in place, then
                                        // passes that same object to setFont.
                                        bk.size = item
                                        SettingsManager.getInstance().setFont(fontId, bk)
                                    }
                                }
                                FontSizeItem(
                                    size = item,
                                    isSelected = isSelected,
                                    onClick = onClick,
                                )
                                // Draws dividers only between rows: the 45 sizes have indices 0 to
                                // 44, and index 44 gets none.
                                if (i != sizes.lastIndex) {
                                    OTHorizontalDivider()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun FontSizeItem(size: Int, isSelected: Boolean, onClick: () -> Unit) {
    BasicSettingItemWithTrailingIcon(
        itemName = size.toString(),
        onClick = onClick,
        trailingIcon = { _ ->
            if (isSelected) {
                Icon(Icons.Default.Check, contentDescription = null, tint = QuabeVioTheme.colors.otIconSelected)
            }
        },
    )
}
