/*
 * Builds the font settings screen as a scrolling list of setting groups, with one group per window
 * or view kind plus a notes group and a reset row. No font is changed here: each row only passes a
 * fixed integer id to the caller's onChooseFontFace or onChooseFontSize, and the caller decides
 * what to open. On first composition the screen logs an analytics event, and it sends the system
 * back gesture to the same onBackPressed that the top bar uses. The reset row's dialog reports a
 * yes or no answer upward; the answer is logged either way, and fonts are saved through
 * SettingsManager only on yes.
 */
package quabevio.melvovio.settings.views.fontSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.settings.views.common.BasicSettingItem
import quabevio.melvovio.settings.views.common.BasicSettingItemWithArrow
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.settings.views.common.SettingHeader
import quabevio.melvovio.themes.QuabeVioTheme
import core.otFoundation.analytics.AnalyticsParam
import java.util.Locale
import unnamed.SettingsManager

@Composable
fun FontSettings(
    onChooseFontFace: (Int) -> Unit,
    onChooseFontSize: (Int) -> Unit,
    onBackPressed: () -> Unit,
) {
    // Keying on Unit runs this once each time the screen enters composition, not on every
    // recomposition, so one visit logs "open_fonts" once.
    LaunchedEffect(Unit) {
        AnalyticsDelegate.logEvent(
            "advanced_settings",
            "open_fonts",
        )
    }

    // Catches the system back gesture and sends it to the same callback the top bar's back button
    // gets, so both exits behave the same.
    BackHandler {
        onBackPressed()
    }

    // The padding is applied before verticalScroll, so the margins stay fixed around the scrolling
    // area instead of scrolling away with the content.
    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                stringResource(R.string.setting_font_settings),
                onBackPressed,
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { scaffoldPadding ->
        Column(
            modifier = Modifier
                .padding(scaffoldPadding)
                .padding(vertical = 15.dp)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // Locale.ROOT keeps the uppercasing the same whatever the device language. The first
            // header has only bottom padding, while later headers add 10dp on top to space them
            // from the group above.
            SettingHeader(stringResource(R.string.setting_main_window_font).uppercase(Locale.ROOT), Modifier.padding(bottom = 5.dp))
            SettingGroup {
                // Face and size rows share one id, Greek face and size share a second, and Hebrew
                // has a third id used only for size. For example, tapping Greek font size here
                // calls onChooseFontSize(118).
                FontSettingGroup(
                    onFontFace = { onChooseFontFace(110) },
                    onFontSize = { onChooseFontSize(110) },
                    onGreekFontFace = { onChooseFontFace(118) },
                    onGreekFontSize = { onChooseFontSize(118) },
                    onHebrewFontSize = { onChooseFontSize(177) },
                )
            }

            // Built like the group above but with its own ids (159, 161, 178), so the same row
            // labels lead to different targets.
            SettingHeader(stringResource(R.string.setting_split_window_font).uppercase(Locale.ROOT), Modifier.padding(top = 10.dp, bottom = 5.dp))
            SettingGroup {
                FontSettingGroup(
                    onFontFace = { onChooseFontFace(159) },
                    onFontSize = { onChooseFontSize(159) },
                    onGreekFontFace = { onChooseFontFace(161) },
                    onGreekFontSize = { onChooseFontSize(161) },
                    onHebrewFontSize = { onChooseFontSize(178) },
                )
            }

            SettingHeader(stringResource(R.string.setting_popup_window_font).uppercase(Locale.ROOT), Modifier.padding(top = 10.dp, bottom = 5.dp))
            SettingGroup {
                FontSettingGroup(
                    onFontFace = { onChooseFontFace(160) },
                    onFontSize = { onChooseFontSize(160) },
                    onGreekFontFace = { onChooseFontFace(162) },
                    onGreekFontSize = { onChooseFontSize(162) },
                    onHebrewFontSize = { onChooseFontSize(179) },
                )
            }

            SettingHeader(stringResource(R.string.setting_cell_view_font).uppercase(Locale.ROOT), Modifier.padding(top = 10.dp, bottom = 5.dp))
            SettingGroup {
                FontSettingGroup(
                    onFontFace = { onChooseFontFace(1205) },
                    onFontSize = { onChooseFontSize(1205) },
                    onGreekFontFace = { onChooseFontFace(1206) },
                    onGreekFontSize = { onChooseFontSize(1206) },
                    onHebrewFontSize = { onChooseFontSize(1208) },
                )
            }

            SettingHeader(stringResource(R.string.setting_my_notes_font_settings).uppercase(Locale.ROOT), Modifier.padding(top = 10.dp, bottom = 5.dp))
            SettingGroup {
                // The notes group has only face and size rows, and both pass 1231.
                NotesFontSettings(
                    onFontFace = { onChooseFontFace(1231) },
                    onFontSize = { onChooseFontSize(1231) },
                )
            }

            SettingHeader(stringResource(R.string.settings_reset).uppercase(Locale.ROOT), Modifier.padding(top = 10.dp, bottom = 5.dp))
            // The callback runs for both confirm and dismiss. The "confirmed" parameter records
            // which one happened, so every dialog result is logged.
            ResetFonts { confirmed ->
                AnalyticsDelegate.logEvent(
                    "advanced_settings",
                    "reset_fonts",
                    AnalyticsParam("confirmed", confirmed)
                )
                // A dismissed or declined dialog still logs but leaves settings untouched.
                if (confirmed) {
                    SettingsManager.getInstance().saveAndNotifyFonts()
                }
            }
        }
    }
}

/**
 * Five rows in a fixed order with dividers only between them, so none follows the last row. There
 * is no Hebrew face row, only Hebrew size.
 */
@Composable
private fun FontSettingGroup(
    onFontFace: () -> Unit,
    onFontSize: () -> Unit,
    onGreekFontFace: () -> Unit,
    onGreekFontSize: () -> Unit,
    onHebrewFontSize: () -> Unit,
) {
    Column {
        BasicSettingItemWithArrow(stringResource(R.string.setting_font_face), onClick = onFontFace)
        OTHorizontalDivider()

        BasicSettingItemWithArrow(stringResource(R.string.setting_font_size), onClick = onFontSize)
        OTHorizontalDivider()

        BasicSettingItemWithArrow(stringResource(R.string.greek_font_face), onClick = onGreekFontFace)
        OTHorizontalDivider()

        BasicSettingItemWithArrow(stringResource(R.string.setting_greek_font_size), onClick = onGreekFontSize)
        OTHorizontalDivider()

        BasicSettingItemWithArrow(stringResource(R.string.setting_hebrew_font_size), onClick = onHebrewFontSize)
    }
}

/**
 * Two-row version of FontSettingGroup for notes, with one divider between the rows.
 */
@Composable
private fun NotesFontSettings(
    onFontFace: () -> Unit,
    onFontSize: () -> Unit,
) {
    Column {
        BasicSettingItemWithArrow(stringResource(R.string.setting_font_face), onClick = onFontFace)
        OTHorizontalDivider()
        BasicSettingItemWithArrow(stringResource(R.string.setting_font_size), onClick = onFontSize)
    }
}

/**
 * Owns the confirmation flow and reports the user's decision as a Boolean. It never performs the
 * reset itself.
 */
@Composable
private fun ResetFonts(
    onResetFonts: (Boolean) -> Unit,
) {
    // Plain remember keeps the dialog's open state across recompositions but not across a
    // configuration change, so the dialog closes after such a change.
    val showDialog = remember { mutableStateOf(false) }
    BasicSettingItem(stringResource(R.string.settings_reset_fonts)) {
        showDialog.value = true
    }

    // Every way out of the dialog clears showDialog before reporting. Tapping outside and pressing
    // "keep" both count as false.
    if (showDialog.value) {
        CustomAlertDialog(
            onDismiss = {
                showDialog.value = false
                onResetFonts(false)
            },
            title = stringResource(id = R.string.settings_reset_fonts),
            text = stringResource(id = R.string.settings_reset_fonts_long),
            onConfirmButton = {
                OTTextOnlyButton(
                    stringResource(id = R.string.settings_reset_them),
                    QuabeVioTheme.colors.otDestructiveColor,
                    {
                        // Hides the dialog first and then reports true, which is the only path
                        // that leads to saveAndNotifyFonts.
                        showDialog.value = false
                        onResetFonts(true)
                    },
                    fontSize = 16.sp
                )
            },
            onDismissButton = {
                OTTextOnlyButton(
                    stringResource(id = R.string.settings_keep_them),
                    QuabeVioTheme.colors.otPrimaryColor,
                    {
                        // Has the same effect as onDismiss, so pressing "keep" is reported the
                        // same way as tapping outside the dialog.
                        showDialog.value = false
                        onResetFonts(false)
                    },
                    fontSize = 16.sp
                )
            },
        )
    }
}
