/*
 * Builds a Compose settings screen that lists color choices for the reading views, grouped by
 * window, where each row shows a swatch of the current color and reports an integer key when
 * tapped. ColorSettings lays out headers and groups and passes the same colors map and
 * onChooseColor callback down to each group composable. Each group looks up its keys, falls back
 * to the theme's transparent color when an entry is absent or null, and hands the same key back on
 * click. The color groups appear only when the current theme allows custom colors, and otherwise a
 * note follows the reset group. ResetColors keeps a remembered flag that opens a confirmation
 * dialog and reports the outcome through its callback.
 */
package quabevio.melvovio.settings.views.colorSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.settings.views.common.BasicSettingItem
import quabevio.melvovio.settings.views.common.BasicSettingItemWithIconAndArrow
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.settings.views.common.SettingHeader
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor
import quabevio.melvovio.util.ReadingModeThemeEnum

import unnamed.ColorValue

/**
 * Holds no state of its own, so the caller owns the colors map. After a choice, the caller must
 * recompose this screen with an updated map for the swatch to change.
 */
@Composable
fun ColorSettings(
    colors: Map<Int, ColorValue?>,
    onChooseColor: (Int) -> Unit,
    onBackPressed: () -> Unit,
) {
    // Sends the system back gesture to the same callback as the top bar action, so both ways out
    // of the screen behave alike.
    BackHandler(onBack = onBackPressed)

    // The scaffold's container color fills the area behind the grouped settings, and the top bar
    // shows the screen title with a divider under it.
    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(R.string.setting_color_settings),
                onAction = onBackPressed,
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
    ) { paddingValues ->

        val allowColors = ReadingModeThemeEnum.canUseCustomColors(QuabeVioTheme.themeEnum)

        // The scaffold padding comes first so content sits below the top bar. All padding is
        // applied before verticalScroll, so it frames the scrolling area instead of scrolling with
        // the content.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(vertical = 15.dp)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // allowColors is derived from QuabeVioTheme.themeEnum when the scaffold content
            // composes. When it is false, none of the five color groups is composed, so no row can
            // call onChooseColor.
            if (allowColors) {
                // Only this first header has no top padding, while each later header adds 10.dp
                // above it to separate it from the group before.
                SettingHeader(
                    stringResource(R.string.setting_main_window_colors).uppercase(),
                    modifier = Modifier.padding(bottom = 5.dp)
                )
                SettingGroup {
                    MainWindowColors(colors, onChooseColor)
                }

                SettingHeader(
                    stringResource(R.string.setting_split_window_colors).uppercase(),
                    modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)
                )
                SettingGroup {
                    SplitWindowColors(colors, onChooseColor)
                }

                SettingHeader(
                    stringResource(R.string.setting_popup_window_colors).uppercase(),
                    modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)
                )
                SettingGroup {
                    PopupWindowColors(colors, onChooseColor)
                }

                // The notes group reuses the annotations label for its header instead of a
                // settings string.
                SettingHeader(
                    stringResource(R.string.annotations_my_notes).uppercase(),
                    modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)
                )
                SettingGroup {
                    NotesColors(colors, onChooseColor)
                }

                SettingHeader(
                    stringResource(R.string.setting_global_window_colors).uppercase(),
                    modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)
                )
                // This group holds whatever SearchResultsColorItem draws, given the same map and
                // callback as the other groups.
                SettingGroup {
                    SearchResultsColorItem(colors, onChooseColor)
                }
            }

            // The reset group sits outside the allowColors check, so it is shown for every theme.
            SettingHeader(
                stringResource(R.string.settings_reset).uppercase(),
                modifier = Modifier.padding(top = 10.dp, bottom = 5.dp)
            )
            SettingGroup {
                ResetColorsLambda()
            }

            // This is the negation of the earlier check, so exactly one of the two adds content:
            // either the color groups above or this note below the reset group.
            if (!allowColors) {
                SettingHeader(
                    stringResource(R.string.setting_colors_only_default_theme)
                )
            }
        }
    }
}

/**
 * Draws one tappable row with the title, a 24.dp swatch with 5.dp rounded corners filled with
 * color, and the arrow that BasicSettingItemWithIconAndArrow supplies. A transparent color leaves
 * the swatch empty, which is how a key with no value shows.
 */
@Composable
internal fun ColorSettingItem(
    color: Color,
    title: String,
    onClick: () -> Unit,
) {
    BasicSettingItemWithIconAndArrow(
        itemName = title,
        onClick = onClick,
        leadingIcon = {
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(color)
            )
        },
    )
}

/**
 * Each row reads one key, converts it with toColor, and substitutes otTransparent when the entry
 * is missing or null. Its click reports the same key, so the first row reads colors[402] and calls
 * onChooseColor(402). Keeping the read key and the reported key equal is what ties each swatch to
 * the setting it edits. Dividers sit between rows, with none after the last.
 */
@Composable
internal fun MainWindowColors(
    colors: Map<Int, ColorValue?>,
    onChooseColor: (Int) -> Unit,
) {
    Column {
        ColorSettingItem(
            color = colors[402]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_background_color),
        ) { onChooseColor(402) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[401]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_text_color),
        ) { onChooseColor(401) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[409]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_words_of_jesus_color),
        ) { onChooseColor(409) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[408]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_strong_number_color),
        ) { onChooseColor(408) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[403]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_verse_number_color),
        ) { onChooseColor(403) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[404]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_footnote_color),
        ) { onChooseColor(404) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[421]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_hyperlink_color),
        ) { onChooseColor(421) }
    }
}

/**
 * Same pattern and the same seven labels as MainWindowColors, but with keys 410 to 415 and 422, so
 * the split window's values are read and chosen apart from the main window's.
 */
@Composable
internal fun SplitWindowColors(
    colors: Map<Int, ColorValue?>,
    onChooseColor: (Int) -> Unit,
) {
    Column {
        ColorSettingItem(
            color = colors[410]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_background_color),
        ) { onChooseColor(410) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[411]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_text_color),
        ) { onChooseColor(411) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[412]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_words_of_jesus_color),
        ) { onChooseColor(412) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[413]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_strong_number_color),
        ) { onChooseColor(413) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[414]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_verse_number_color),
        ) { onChooseColor(414) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[415]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_footnote_color),
        ) { onChooseColor(415) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[422]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_hyperlink_color),
        ) { onChooseColor(422) }
    }
}

/**
 * Unlike the two window groups, this one has no background row. It has six rows, keyed 407, 416 to
 * 419 and 423.
 */
@Composable
internal fun PopupWindowColors(
    colors: Map<Int, ColorValue?>,
    onChooseColor: (Int) -> Unit,
) {
    Column {
        ColorSettingItem(
            color = colors[407]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_text_color),
        ) { onChooseColor(407) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[416]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_words_of_jesus_color),
        ) { onChooseColor(416) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[417]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_strong_number_color),
        ) { onChooseColor(417) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[418]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_verse_number_color),
        ) { onChooseColor(418) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[419]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_footnote_color),
        ) { onChooseColor(419) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[423]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_hyperlink_color),
        ) { onChooseColor(423) }
    }
}

/**
 * Two rows, background keyed 450 and text keyed 449, built the same way as the window groups.
 */
@Composable
internal fun NotesColors(
    colors: Map<Int, ColorValue?>,
    onChooseColor: (Int) -> Unit,
) {
    Column {
        // Read but not shown as a setting here
        colors[1375]
        ColorSettingItem(
            color = colors[450]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_background_color),
        ) { onChooseColor(450) }
        OTHorizontalDivider()
        ColorSettingItem(
            color = colors[449]?.toColor() ?: QuabeVioTheme.colors.otTransparent,
            title = stringResource(R.string.setting_text_color),
        ) { onChooseColor(449) }
    }
}

/**
 * Tapping the row only opens a confirmation dialog and calls nothing else. The result reaches
 * onConfirmReset from the dialog's dismiss path or from its buttons.
 */
@Composable
internal fun ResetColors(onConfirmReset: (resetRequested: Boolean) -> Unit) {
    // Because remember holds the flag, it survives recomposition, but it starts again at false
    // whenever this composable re-enters the composition.
    val showResetColorsAlert = remember { mutableStateOf(false) }

    BasicSettingItem(itemName = stringResource(R.string.settings_reset_colors)) {
        showResetColorsAlert.value = true
    }

    // The dialog exists only while the flag is true, so setting it to false removes the dialog on
    // the next recomposition.
    if (showResetColorsAlert.value) {
        // A plain dismissal both clears the flag and reports false. The two buttons receive the
        // flag state object and the callback, not closures, so closing the dialog and reporting
        // the choice are left to those composables.
        CustomAlertDialog(
            onDismiss = {
                showResetColorsAlert.value = false
                onConfirmReset(false)
            },
            title = stringResource(R.string.settings_reset_colors),
            text = stringResource(R.string.settings_reset_colors_long),
            onDismissButton = { ResetKeepButton(showResetColorsAlert, onConfirmReset) },
            onConfirmButton = { ResetConfirmButton(showResetColorsAlert, onConfirmReset) },
        )
    }
}
