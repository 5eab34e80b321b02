/*
 * Builds a settings screen of browse options as a scrolling column of headed groups. Each group
 * has two mutually exclusive rows that put a checkmark on the current choice and write the new
 * choice to SettingsManager when tapped. All displayed state comes from the single TOCCoreData
 * given to TOCSettings and passed down to every group, and nothing here holds state of its own. A
 * tap therefore moves the checkmarks only once the caller supplies updated data. The book-order
 * group appears only while the plain verse chooser is in list mode, and back gestures and the top
 * bar action share one onBackPressed callback.
 */
package quabevio.melvovio.settings.views.tocSettings

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.verseChooser.repos.VerseChooserStyleEnum
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.settings.repo.TOCCoreData
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.settings.views.common.SettingHeader
import quabevio.melvovio.themes.QuabeVioTheme

import java.util.Locale

import unnamed.SettingsManager

/**
 * Two-row picker for the plain verse chooser's browse style. It reads the style id from
 * data.verseChooserBrowse and writes the chosen VerseChooserStyleEnum id as an Int64. The grid row
 * carries the default-setting caption.
 */
@Composable
private fun VerseBrowseSetting(data: TOCCoreData){
    SettingGroup {

        // 197: verse chooser browse style setting
        fun selectGridBrowseMode(){
            // Both writes pass the same flag and differ only in the enum id. onClick doesn't
            // compare against the current value, so tapping the already checked row writes the
            // same id again.
            SettingsManager.getInstance().setInt64(197, true, VerseChooserStyleEnum.GRID.id)
        }

        fun selectListBrowseMode(){
            SettingsManager.getInstance().setInt64(197, true, VerseChooserStyleEnum.LIST.id)
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            // Read once per composition, and both check icons test this snapshot, so they change
            // only after recomposition with new data.
            val selectedVal = data.verseChooserBrowse

            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_show_list),
                onClick = {
                    selectListBrowseMode()
                },
                trailingIcon = {
                    if(selectedVal != VerseChooserStyleEnum.GRID.id) {
                        // The list check shows for any id other than GRID, while the grid check
                        // needs an exact GRID match. Exactly one row is checked whatever is
                        // stored; an unrecognised id such as 7 checks the list row.
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null,
                            tint = QuabeVioTheme.colors.otAccentColor
                        )
                    }
                }
            )

            OTHorizontalDivider()

            BasicSettingItemWithTrailingIcon(
                stringResource(R.string.setting_show_verse_grid),
                secondaryText = stringResource(R.string.setting_default_setting),
                onClick = {
                    selectGridBrowseMode()
                },
                trailingIcon = {
                    if(selectedVal == VerseChooserStyleEnum.GRID.id) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null,
                            tint = QuabeVioTheme.colors.otAccentColor
                        )
                    }
                }
            )
        }
    }
}

/**
 * Picks regular or compact grid sizing, stored as a Boolean where true means compact. It reads
 * data.verseChooserCompactGrid, and the two checkmark conditions are negations of each other, so
 * exactly one row is checked.
 */
@Composable
private fun VerseGridSize(data: TOCCoreData){
    SettingGroup {

        // 1330: compact verse grid setting
        fun disableCompactGrid(){
            // The second argument is the stored value (false for regular). The trailing true is
            // the same in both writes here.
            SettingsManager.getInstance().setBoolean(1330, false, true)
        }

        fun enableCompactGrid(){
            SettingsManager.getInstance().setBoolean(1330, true, true)
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            // Snapshot of the compact flag used by both trailing icons below.
            val compactGridOn = data.verseChooserCompactGrid

            BasicSettingItemWithTrailingIcon(
                stringResource(R.string.setting_regular),
                onClick = {
                    disableCompactGrid()
                },
                trailingIcon = {
                    if(!compactGridOn) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null,
                            tint = QuabeVioTheme.colors.otAccentColor
                        )
                    }
                }
            )

            OTHorizontalDivider()

            BasicSettingItemWithTrailingIcon(
                stringResource(R.string.setting_compact),
                onClick = {
                    enableCompactGrid()
                },
                trailingIcon = {
                    if(compactGridOn) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null,
                            tint = QuabeVioTheme.colors.otAccentColor
                        )
                    }
                }
            )
        }
    }
}

@Composable
fun TOCSettings(tocCoreData: TOCCoreData, onBackPressed: () -> Unit){

    // Routes the system back gesture to onBackPressed, the same callback the top bar's action
    // uses.
    BackHandler(onBack = onBackPressed)

    // Scaffold's inner padding (it) is applied before verticalScroll, so the scrolling column
    // starts below the top bar. The fixed paddings after it add 15dp vertical and 16dp horizontal
    // margins.
    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(R.string.setting_apos_go_to_apos_settings),
                onAction = onBackPressed
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        content = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(it)
                    .padding(vertical = 15.dp)
                    .padding(horizontal = 16.dp)
                    .verticalScroll(rememberScrollState())
            ) {

                // Uppercased with Locale.ROOT so the casing of header text doesn't change with the
                // device locale.
                SettingHeader(
                    stringResource(R.string.setting_browse_bible_no_toc_msg).uppercase(Locale.ROOT),
                    modifier = Modifier.padding(bottom = 5.dp)
                )
                VerseBrowseSetting(tocCoreData)


                // The book-order group is composed only while verseChooserBrowse equals the LIST
                // id exactly. AnimatedVisibility animates it in or out when that value changes
                // between compositions.
                AnimatedVisibility(visible = tocCoreData.verseChooserBrowse == VerseChooserStyleEnum.LIST.id) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ){

                        SettingHeader(
                            stringResource(R.string.setting_bible_book_list_order).uppercase(Locale.ROOT),
                            modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)
                        )

                        BooksDisplayOrder(tocCoreData)
                    }
                }

                SettingHeader(
                    stringResource(R.string.setting_browse_bible_w_toc_msg).uppercase(Locale.ROOT),
                    modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)
                )
                // The study Bible picker writes its own key, so its style is set independently of
                // the plain chooser's setting above.
                StudyBibleVerseBrowseSetting(tocCoreData)

                SettingHeader(
                    stringResource(R.string.setting_verse_grid_size).uppercase(Locale.ROOT),
                    modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)
                )
                // The grid-size group stays visible whichever browse modes are selected.
                VerseGridSize(tocCoreData)
            }
        }
    )
}

/**
 * Same two-row picker as VerseBrowseSetting, but driven by data.studyBibleVerseChooserBrowse. Here
 * the default-setting caption sits on the list row instead of the grid row.
 */
@Composable
private fun StudyBibleVerseBrowseSetting(data: TOCCoreData){
    SettingGroup {

        // 1240: study Bible verse chooser browse style setting
        fun selectListBrowseMode(){
            // Both handlers log an identical event name and value before writing, so the analytics
            // event does not record which mode was picked.
            AnalyticsDelegate.logEvent("go_to", "switch_display_mode")
            SettingsManager.getInstance().setInt64(1240, true, VerseChooserStyleEnum.LIST.id)
        }

        fun selectGridBrowseMode(){
            AnalyticsDelegate.logEvent("go_to", "switch_display_mode")
            SettingsManager.getInstance().setInt64(1240, true, VerseChooserStyleEnum.GRID.id)
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            // Snapshot of the study Bible style id, tested by both check icons below.
            val selectedVal = data.studyBibleVerseChooserBrowse

            BasicSettingItemWithTrailingIcon(
                stringResource(R.string.setting_show_toc_as_list),
                secondaryText = stringResource(R.string.setting_default_setting),
                onClick = {
                    selectListBrowseMode()
                },
                trailingIcon = {
                    if(selectedVal != VerseChooserStyleEnum.GRID.id) {
                        // Same asymmetric test as the other browse picker: any id that isn't GRID
                        // checks the list row, so one row is always checked.
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null,
                            tint = QuabeVioTheme.colors.otAccentColor
                        )
                    }
                }
            )

            OTHorizontalDivider()

            BasicSettingItemWithTrailingIcon(
                stringResource(R.string.setting_show_verse_grid),
                onClick = {
                    selectGridBrowseMode()
                },
                trailingIcon = {
                    if(selectedVal == VerseChooserStyleEnum.GRID.id) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null,
                            tint = QuabeVioTheme.colors.otAccentColor
                        )
                    }
                }
            )
        }
    }
}

/**
 * Chooses canonical or alphabetical book order, stored as a Boolean where true means canonical.
 * TOCSettings composes it only while the plain chooser is in list mode.
 */
@Composable
private fun BooksDisplayOrder(data: TOCCoreData){
    SettingGroup {

        // 1244: canonical book list ordering setting
        fun selectCanonicalOrder(){
            // The second argument is the stored order flag, true for canonical and false for
            // alphabetical. The trailing true matches the other Boolean writes on this screen.
            SettingsManager.getInstance().setBoolean(1244, true, true)
        }

        fun selectAlphabeticalOrder(){
            SettingsManager.getInstance().setBoolean(1244, false, true)
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            // The canonical row checks on isCanonical and the alphabetical row on its negation,
            // which keeps the two checkmarks mutually exclusive.
            val isCanonical = data.canonicalListOrdering

            BasicSettingItemWithTrailingIcon(
                stringResource(R.string.setting_canonical_order),
                secondaryText = stringResource(R.string.setting_default_setting),
                onClick = {
                    selectCanonicalOrder()
                },
                trailingIcon = {
                    if(isCanonical) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null,
                            tint = QuabeVioTheme.colors.otAccentColor
                        )
                    }
                }
            )

            OTHorizontalDivider()

            // Tapping this row stores false under the ordering key. The checkmark moves here only
            // after updated data arrives.
            BasicSettingItemWithTrailingIcon(
                stringResource(R.string.setting_alphabetical_order),
                onClick = {
                    selectAlphabeticalOrder()
                },
                trailingIcon = {
                    if(!isCanonical) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null,
                            tint = QuabeVioTheme.colors.otAccentColor
                        )
                    }
                }
            )
        }
    }
}
