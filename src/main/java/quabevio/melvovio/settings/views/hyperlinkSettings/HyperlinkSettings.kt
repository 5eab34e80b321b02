/*
 * Renders the hyperlink settings screen: one row hands off to a Bible picker through
 * onSelectBible, then three choice groups set where Bible, footnote and gloss links open. Each
 * group is drawn by OpenHyperLinkOptions, which gets the stored value from HyperlinkData plus
 * three click lambdas, and each lambda writes 1, 2 or 3 into a numbered setting through
 * SettingsManager. The screen holds no state of its own, so a check mark moves only when the
 * caller supplies fresh HyperlinkData. An analytics event is logged once when the screen enters
 * composition.
 */
package quabevio.melvovio.settings.views.hyperlinkSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.settings.repo.HyperlinkData
import quabevio.melvovio.settings.views.common.BasicSettingItemWithArrow
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon
import quabevio.melvovio.settings.views.common.SettingFooter
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.settings.views.common.SettingHeader
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.SettingsManager

/**
 * The caller owns navigation: onBackPressed is wired to the top bar's back action, and
 * onSelectBible is passed straight to the first row.
 */
@Composable
fun HyperlinkSettings(
    hyperlinkData: HyperlinkData,
    onSelectBible: () -> Unit,
    onBackPressed: () -> Unit
) {
    // Keyed on Unit, so the event is sent once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        AnalyticsDelegate.logEvent("advanced_settings", "open_hyperlinks")
    }

    BackHandler(enabled = false, onBack = onBackPressed)
    // scaffoldPadding is applied first so the content clears the top bar. verticalScroll comes
    // last in the chain, so all the padding sits outside the scrolled area.
    Scaffold(
        topBar = { BasicTopBarWithDivider(stringResource(R.string.setting_hyperlink_settings), onBackPressed) },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { scaffoldPadding ->
        Column(
            modifier = Modifier.padding(scaffoldPadding).padding(vertical = 15.dp).padding(horizontal = 16.dp).verticalScroll(rememberScrollState())
        ) {
            SettingGroup {
                // This row only forwards the click, and this screen does not change the default
                // Bible itself.
                BasicSettingItemWithArrow(
                    itemName = stringResource(id = R.string.setting_default_bible_hyperlinks),
                    onClick = onSelectBible
                )
            }

            Spacer(modifier = Modifier.height(15.dp))

            // setting 126 holds where bible hyperlinks open (1 popup, 2 same window, 3 split)
            OpenHyperLinkOptions(
                titleHeader = stringResource(R.string.setting_open_bible_hyperlinks_in).uppercase(),
                desc = stringResource(R.string.setting_notes_bible_hyperlinks),
                currentSelection = hyperlinkData.openBibleIn,
                onOpenInPopup = { SettingsManager.getInstance().setInt64(126, true, 1) },
                onOpenInSameWindow = { SettingsManager.getInstance().setInt64(126, true, 2) },
                onOpenInSplit = { SettingsManager.getInstance().setInt64(126, true, 3) }
            )

            // Setting 127 uses the same 1, 2, 3 meaning as setting 126, because the same
            // OpenHyperLinkOptions rows write the same values.
            Spacer(modifier = Modifier.height(15.dp))

            // setting 127 holds where footnote hyperlinks open
            OpenHyperLinkOptions(
                titleHeader = stringResource(R.string.setting_open_footnote_hyperlinks).uppercase(),
                desc = stringResource(R.string.setting_footnotes_popup_desc),
                currentSelection = hyperlinkData.openFootnoteIn,
                onOpenInPopup = { SettingsManager.getInstance().setInt64(127, true, 1) },
                onOpenInSameWindow = { SettingsManager.getInstance().setInt64(127, true, 2) },
                onOpenInSplit = { SettingsManager.getInstance().setInt64(127, true, 3) }
            )

            // Setting 158 also takes 1, 2 or 3. Its current value comes from
            // hyperlinkData.openGlossIn.
            Spacer(modifier = Modifier.height(15.dp))

            // setting 158 holds where gloss hyperlinks open
            OpenHyperLinkOptions(
                titleHeader = stringResource(R.string.setting_open_strongs_links_win).uppercase(),
                desc = stringResource(R.string.setting_parsed_hyperlink_desc),
                currentSelection = hyperlinkData.openGlossIn,
                onOpenInPopup = { SettingsManager.getInstance().setInt64(158, true, 1) },
                onOpenInSameWindow = { SettingsManager.getInstance().setInt64(158, true, 2) },
                onOpenInSplit = { SettingsManager.getInstance().setInt64(158, true, 3) }
            )
        }
    }
}

/**
 * Draws a header, a group of three options separated by dividers, and a footer showing desc. The
 * check mark comes only from comparing currentSelection with 1, 2 and 3. For example,
 * openFootnoteIn = 3 marks only the split row, and a value outside 1..3 marks no row at all.
 */
@Composable
private fun OpenHyperLinkOptions(
    titleHeader: String,
    desc: String,
    currentSelection: Long,
    onOpenInPopup: () -> Unit,
    onOpenInSameWindow: () -> Unit,
    onOpenInSplit: () -> Unit
) {
    // Callers pass titleHeader already uppercased. The padding here only spaces the header from
    // the group below.
    SettingHeader(titleHeader, modifier = Modifier.padding(top = 10.dp, bottom = 5.dp))
    SettingGroup {
        Column {
            // The rows call their lambda without checking currentSelection, so tapping the row
            // that is already checked writes the same value again.
            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_open_in_popup_window),
                onClick = onOpenInPopup,
                trailingIcon = {
                    // only show check icon if popup enabled
                    if (currentSelection == 1L) {
                        // contentDescription is null, so accessibility services get no label for
                        // the check mark.
                        Icon(imageVector = Icons.Default.Check, contentDescription = null, tint = QuabeVioTheme.colors.otAccentColor)
                    }
                }
            )

            OTHorizontalDivider()

            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_open_in_same_window),
                onClick = onOpenInSameWindow,
                trailingIcon = {
                    // only show check icon if same window enabled
                    if (currentSelection == 2L) {
                        Icon(imageVector = Icons.Default.Check, contentDescription = null, tint = QuabeVioTheme.colors.otAccentColor)
                    }
                }
            )

            OTHorizontalDivider()

            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_open_in_split_window),
                onClick = onOpenInSplit,
                trailingIcon = {
                    // only show check icon if split enabled
                    if (currentSelection == 3L) {
                        Icon(imageVector = Icons.Default.Check, contentDescription = null, tint = QuabeVioTheme.colors.otAccentColor)
                    }
                }
            )
        }
    }
    // desc appears below the group of options and is inset horizontally, on top of the column's
    // own padding.
    SettingFooter(desc, Modifier.padding(horizontal = 16.dp))
}
