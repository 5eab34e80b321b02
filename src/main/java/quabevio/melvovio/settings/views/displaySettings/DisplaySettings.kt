/*
 * Builds the display settings screen as a scrolling column of three sections: switches for how
 * text is displayed, switches for window behavior and a three-way choice of reading progress
 * style. Every control reads its current state from the DisplaySettingsData passed in and writes
 * changes straight to the SettingsManager singleton. The screen keeps no state of its own, so it
 * shows a new value only when its caller supplies a new DisplaySettingsData. The two window
 * behavior switches also call DisplayMapping to apply the change to the current activity. System
 * back and the top bar action both go to the same onBack callback.
 */
package quabevio.melvovio.settings.views.displaySettings

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.settings.repo.DisplaySettingsData
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.settings.views.common.SettingHeader
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.DisplayMapping
import core.otFoundation.analytics.AnalyticsParam
import unnamed.SettingsManager

/**
 * Hosts the three sections in a Scaffold with the library background color, and hands the same
 * displayData unchanged to each section.
 */
@Composable
fun DisplaySettings(
    displayData: DisplaySettingsData,
    onBack: () -> Unit,
) {
    // While this composable is in the composition, BackHandler sends the system back gesture to
    // onBack, so it does the same as the top bar action instead of the default back behavior.
    BackHandler(onBack = onBack)

    // The Scaffold's content padding is applied before the fixed 15 and 16 dp insets and before
    // verticalScroll, so the column starts below the top bar and scrolls inside the padded area.
    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(R.string.settings_display_options),
                onAction = onBack,
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { scaffoldPadding ->
        Column(
            Modifier
                .padding(scaffoldPadding)
                .padding(vertical = 15.dp)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Sections appear in the order called here, which differs from the order of the
            // functions declared below; each 15 dp Spacer separates two sections.
            DisplayGroup(displayData)
            Spacer(Modifier.height(15.dp))
            WindowBehaviorDisplay(displayData)
            Spacer(Modifier.height(15.dp))
            ReadingProgressDisplay(displayData)
        }
    }
}

/**
 * Builds the group of text display switches, which has no header. Each row pairs a label with an
 * OTSwitch whose checked value comes from one DisplaySettingsData field. The row's own onClick is
 * empty, so only the switch changes anything. On a toggle, the lambda receives the new Boolean as
 * it and passes it to SettingsManager.setBoolean, with an integer that differs for each switch and
 * true as the last argument.
 */
@Composable
private fun ColumnScope.DisplayGroup(displayData: DisplaySettingsData) {
    SettingGroup {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_show_strong_numbers),
                onClick = {},
                trailingIcon = {
                    OTSwitch(
                        checked = displayData.showStrongsNumbers,
                        onCheckedChanged = {
                            val set = SettingsManager.getInstance()
                            set.setBoolean(130, it, true)
                        },
                    )
                }
            )
            // Dividers go only between rows, so the last row in the group has none after it.
            OTHorizontalDivider()
            // This is the only switch in the group that logs an analytics event before saving; the
            // event carries the new Boolean under the new_value parameter.
            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_verses_start_a_new_line),
                onClick = {},
                trailingIcon = {
                    OTSwitch(
                        displayData.versesStartNewLine,
                        onCheckedChanged = {
                            AnalyticsDelegate.logEvent(
                                "advanced_settings",
                                "verses_start_on_new_line",
                                AnalyticsParam("new_value", it)
                            )
                            val set = SettingsManager.getInstance()
                            set.setBoolean(172, it, true)
                        }
                    )
                }
            )
            OTHorizontalDivider()
            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_hide_ann_in_text),
                onClick = {},
                trailingIcon = {
                    OTSwitch(
                        displayData.hideNotesAndHighlightsInText,
                        onCheckedChanged = {
                            val set = SettingsManager.getInstance()
                            set.setBoolean(1233, it, true)
                        },
                    )
                }
            )
            OTHorizontalDivider()
            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_hide_ann_in_popup),
                onClick = {},
                trailingIcon = {
                    OTSwitch(
                        displayData.hideNotesAndHighlightsInPopups,
                        onCheckedChanged = {
                            val set = SettingsManager.getInstance()
                            set.setBoolean(1319, it, true)
                        }
                    )
                }
            )
            OTHorizontalDivider()
            // This is the only row in this group with secondary text, which is shown under the
            // label no matter how the switch is set.
            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_multi_column_text),
                secondaryText = stringResource(R.string.setting_multi_column_subtitle),
                onClick = {},
                trailingIcon = {
                    OTSwitch(
                        displayData.multiColumnText,
                        onCheckedChanged = {
                            val set = SettingsManager.getInstance()
                            set.setBoolean(192, it, true)
                        }
                    )
                }
            )
            OTHorizontalDivider()
            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_jesus_words),
                onClick = {},
                trailingIcon = {
                    OTSwitch(
                        displayData.colorWordsOfJesus,
                        onCheckedChanged = {
                            val set = SettingsManager.getInstance()
                            set.setBoolean(1332, it, true)
                        }
                    )
                }
            )
            OTHorizontalDivider()
            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_strongs_words),
                onClick = {},
                trailingIcon = {
                    OTSwitch(
                        displayData.colorStrongsWords,
                        onCheckedChanged = {
                            val set = SettingsManager.getInstance()
                            set.setBoolean(1349, it, true)
                        }
                    )
                }
            )
        }
    }
}

/**
 * Renders a single-choice list under an uppercased header. Each row's onClick stores that row's
 * value through SettingsManager.setInt64. A check icon in the accent color appears on the row
 * whose value equals displayData.readingProgressStyle. For example, with readingProgressStyle 1
 * only the second row shows the check. If the value is anything other than 0, 1 or 2, no row is
 * checked.
 */
@Composable
private fun ColumnScope.ReadingProgressDisplay(displayData: DisplaySettingsData) {
    SettingHeader(
        stringResource(R.string.setting_read_prog_disp).uppercase(), Modifier
            .padding(top = 10.dp, bottom = 5.dp)
    )
    // Reading progress style: 0 = none, 1 = chapter, 2 = book
    SettingGroup {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Unlike the switch rows, the whole row is the control here. setInt64 takes the
            // boolean before the value, the reverse of the argument order used with setBoolean
            // above.
            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_none),
                onClick = {
                    val manager = SettingsManager.getInstance()
                    manager.setInt64(1351, true, 0L)
                },
                trailingIcon = {
                    if (displayData.readingProgressStyle == 0L) Icon(
                        Icons.Default.Check,
                        null,
                        tint = QuabeVioTheme.colors.otAccentColor
                    )
                }
            )
            OTHorizontalDivider()
            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_read_prog_disp_chap),
                onClick = {
                    val manager = SettingsManager.getInstance()
                    manager.setInt64(1351, true, 1L)
                },
                trailingIcon = {
                    if (displayData.readingProgressStyle == 1L) Icon(
                        Icons.Default.Check,
                        null,
                        tint = QuabeVioTheme.colors.otAccentColor
                    )
                }
            )
            OTHorizontalDivider()
            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_read_prog_disp_book),
                onClick = {
                    val manager = SettingsManager.getInstance()
                    manager.setInt64(1351, true, 2L)
                },
                trailingIcon = {
                    if (displayData.readingProgressStyle == 2L) Icon(
                        Icons.Default.Check,
                        null,
                        tint = QuabeVioTheme.colors.otAccentColor
                    )
                }
            )
        }
    }
}

/**
 * Builds the window behavior group. Each of its two switches saves its setting and then, if an
 * Activity is available, asks DisplayMapping to apply that setting to the Activity.
 */
@Composable
private fun ColumnScope.WindowBehaviorDisplay(displayData: DisplaySettingsData) {
    // LocalActivity.current can be null. It is read once here and captured by both switch lambdas;
    // when it is null, the settings are still saved but nothing is applied to the window.
    val activity = LocalActivity.current
    SettingHeader(
        stringResource(R.string.settings_window_behavior).uppercase(), Modifier
            .padding(top = 10.dp, bottom = 5.dp)
    )
    SettingGroup {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The summary under the label picks its on or off string from the same keepScreenOn
            // value the switch shows, so both change together when displayData changes.
            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.setting_keep_screen_on),
                secondaryText = if (displayData.keepScreenOn) stringResource(R.string.setting_keep_screen_on_summary_on)
                else stringResource(R.string.setting_keep_screen_on_summary_off),
                onClick = {},
                trailingIcon = {
                    OTSwitch(
                        displayData.keepScreenOn,
                        {
                            // The setting is written before DisplayMapping is called, so
                            // handleKeepScreenOn runs only after the new value has been stored.
                            val manager = SettingsManager.getInstance()
                            manager.setBoolean(1277, it, true)
                            if (activity != null) {
                                DisplayMapping.Instance().handleKeepScreenOn(activity)
                            }
                        })
                }
            )
            OTHorizontalDivider()
            // Follows the keep-screen-on pattern: the summary text is chosen from
            // displayFullscreen, and the switch writes the setting and then applies it.
            BasicSettingItemWithTrailingIcon(
                itemName = stringResource(R.string.text_view_full_screen),
                secondaryText = if (displayData.displayFullscreen) stringResource(R.string.setting_fullscreen_summary_on)
                else stringResource(R.string.setting_fullscreen_summary_off),
                onClick = {},
                trailingIcon = {
                    OTSwitch(displayData.displayFullscreen, {
                        // The new value is saved first, and handleFullscreenSetting is called only
                        // after setBoolean returns.
                        val manager = SettingsManager.getInstance()
                        manager.setBoolean(191, it, true)
                        // A null activity skips handleFullscreenSetting, but the value saved above
                        // is kept.
                        if (activity != null) {
                            DisplayMapping.Instance().handleFullscreenSetting(activity)
                        }
                    })
                }
            )
        }
    }
}
