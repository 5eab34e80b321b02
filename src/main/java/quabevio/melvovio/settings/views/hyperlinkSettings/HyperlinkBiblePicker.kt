/*
 * Shows a scrollable settings screen that lists the library's Bibles as tappable rows, with a
 * check icon on the row whose object id equals hyperlinkData.defaultBible. HyperlinkBiblePicker
 * builds the Bible list once, puts a fixed last-opened row first, and draws every row through
 * BibleItem, which only decides whether the check is shown. Tapping a row writes its id, or 0 for
 * the fixed row, through SettingsManager under key 1252. The check is read only from the
 * hyperlinkData passed in, so it moves only when the caller supplies new data.
 */
package quabevio.melvovio.settings.views.hyperlinkSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import quabevio.melvovio.settings.repo.HyperlinkData
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.themes.QuabeVioTheme

import core.otBook.library.otLibrary

import unnamed.DocumentProduct
import unnamed.JsonArray
import unnamed.SettingsManager

/**
 * The isLastItem value handed to the trailing slot is ignored, so the icon depends only on
 * selected.
 */
@Composable
private fun BibleItem(itemName: String, selected: Boolean, onClick: () -> Unit) {
    BasicSettingItemWithTrailingIcon(
        itemName = itemName,
        onClick = onClick,
        trailingIcon = { isLastItem ->
            // Toggle the image based on the "selected" state.
            if (selected) {
                // When selected is false the slot emits nothing, so the row has no trailing icon.
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    tint = QuabeVioTheme.colors.otAccentColor
                )
            }
        },
    )
}

@Composable
fun HyperlinkBiblePicker(hyperlinkData: HyperlinkData, onBackPressed: () -> Unit) {
    // A system back press calls the same callback as the top bar action, so both ways out behave
    // alike.
    BackHandler(onBack = onBackPressed)
    val backgroundColor = QuabeVioTheme.colors.otLibraryBackground

    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(R.string.setting_default_bible_hyperlinks),
                onAction = onBackPressed
            )
        },
        containerColor = backgroundColor
    ) { scaffoldPadding ->
        Column(
            modifier = Modifier
                .padding(scaffoldPadding)
                .padding(vertical = 15.dp)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SettingGroup(
                modifier = Modifier.padding(horizontal = 16.dp),
            ) {
                // remember has no keys, so the lookup runs only on first composition; documents
                // added to the library later appear only after the screen leaves and re-enters
                // composition.
                val bibles = remember {
                    val library = otLibrary.getInstance()
                    val bibles = JsonArray()
                    // Only DocumentProduct items whose isBible() is true are collected, and the
                    // next pass drops those not visible in the library. For example, three
                    // products with two Bibles, one of them hidden, give a one-item list.
                    library.getAllDocuments().items.filterIsInstance<DocumentProduct>().forEach {
                        if (it.isBible()) {
                            bibles.addItem(it)
                        }
                    }

                    bibles.items.filterIsInstance<DocumentProduct>().filter { it.isVisibleInLibrary() }
                }

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A default Bible id of 0 means the last opened Bible is used.
                    BibleItem(
                        itemName = stringResource(R.string.settings_last_opened_bible),
                        selected = hyperlinkData.defaultBible == 0L,
                        onClick = {
                            SettingsManager.getInstance().setInt64(1252, true, 0L)
                        })
                    // This divider is always drawn, even when the Bible list is empty.
                    OTHorizontalDivider()
                    bibles.forEachIndexed { index, bible ->
                        val title = bible.GetTitle()
                        // A Bible row is checked when its GetObjectId() equals defaultBible, so
                        // with defaultBible 0 only the fixed row is checked unless a Bible has id
                        // 0.
                        BibleItem(
                            itemName = title,
                            selected = hyperlinkData.defaultBible == bible.GetObjectId(),
                            onClick = {
                                val settingsManager = SettingsManager.getInstance()
                                settingsManager.setInt64(
                                    1252,
                                    true,
                                    bible.GetObjectId()
                                )
                            })

                        // Dividers go only between rows: with three Bibles, indices 0 and 1 get
                        // one, and index 2, the lastIndex, does not.
                        if (index != bibles.lastIndex) {
                            OTHorizontalDivider()
                        }
                    }
                }
            }
        }

    }
}
