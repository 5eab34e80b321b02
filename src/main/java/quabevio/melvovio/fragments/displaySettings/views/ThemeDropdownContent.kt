/*
 * Builds the reading-mode theme choices for a dropdown: five items for automatic, light, sepia,
 * dark and black, with spacers between them. Each item's selected flag compares the current
 * reading mode with that item's own enum value. A click goes through one of the companion helpers,
 * which reports the chosen mode to onThemeSelected and then calls onDismissDropdown. Each item
 * previews its theme with that theme's colors, while the automatic item blends white and black in
 * a gradient.
 */
package quabevio.melvovio.fragments.displaySettings.views

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.blackTheme
import quabevio.melvovio.themes.colorData.darkTheme
import quabevio.melvovio.themes.colorData.lightTheme
import quabevio.melvovio.themes.colorData.sepiaTheme
import quabevio.melvovio.util.ReadingModeThemeEnum

/**
 * The instance holds no changing state; the current mode and both callbacks are fixed at
 * construction, so the selection marks only change when a new instance is built with a different
 * mode.
 */
class ThemeDropdownContent(
    private val spaceBetweenItems: Dp,
    private val currentReadingMode: ReadingModeThemeEnum,
    private val onThemeSelected: (ReadingModeThemeEnum) -> Unit,
    private val onDismissDropdown: () -> Unit
) {

    /**
     * As a member extension on ColumnScope, this can only be called where both this object and a
     * ColumnScope are receivers, for example with(content) { invoke() } inside a Column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Spacers sit before the first item and after the last, so five items take six gaps; with
        // a spaceBetweenItems of 8.dp that adds 48dp of height.
        Spacer(modifier = Modifier.height(spaceBetweenItems))
        // The automatic item has no single background, so it passes gradientTint instead of color.
        // It takes its text color from the active theme and borrows the sepia accent.
        QuickSettingsThemeDropdownItem(
            onClick = { selectAutomaticTheme(
                dismiss = onDismissDropdown,
                onThemeSelected = onThemeSelected
            ) },
            text = stringResource(R.string.automatic),
            textColor = QuabeVioTheme.colors.otBlack,
            otThemeColor = sepiaTheme.otAccentColor,
            selected = currentReadingMode == ReadingModeThemeEnum.AUTOMATIC_THEME,
            gradientTint = listOf(QuabeVioTheme.colors.otWhite, QuabeVioTheme.colors.otBlack),
        )

        Spacer(modifier = Modifier.height(spaceBetweenItems))

        // Light and sepia preview their background with otBibleWebViewBackground, while dark and
        // black below use otDropdownThemeBgColor instead.
        QuickSettingsThemeDropdownItem(
            onClick = { selectLightTheme(
                dismiss = onDismissDropdown,
                onThemeSelected = onThemeSelected
            ) },
            text = stringResource(R.string.theme_light),
            textColor = lightTheme.otMainForeground,
            otThemeColor = lightTheme.otAccentColor,
            selected = currentReadingMode == ReadingModeThemeEnum.LIGHT_THEME,
            color = lightTheme.otBibleWebViewBackground,
        )

        Spacer(modifier = Modifier.height(spaceBetweenItems))

        QuickSettingsThemeDropdownItem(
            onClick = { selectSepiaTheme(
                dismiss = onDismissDropdown,
                onThemeSelected = onThemeSelected
            ) },
            text = stringResource(R.string.sepia),
            textColor = sepiaTheme.otMainForeground,
            otThemeColor = sepiaTheme.otAccentColor,
            selected = currentReadingMode == ReadingModeThemeEnum.SEPIA_THEME,
            color = sepiaTheme.otBibleWebViewBackground,
        )

        Spacer(modifier = Modifier.height(spaceBetweenItems))

        QuickSettingsThemeDropdownItem(
            onClick = { selectNightTheme(
                dismiss = onDismissDropdown,
                onThemeSelected = onThemeSelected
            ) },
            text = stringResource(R.string.theme_dark),
            textColor = darkTheme.otMainForeground,
            otThemeColor = darkTheme.otAccentColor,
            selected = currentReadingMode == ReadingModeThemeEnum.NIGHT_THEME,
            color = darkTheme.otDropdownThemeBgColor,
        )

        Spacer(modifier = Modifier.height(spaceBetweenItems))

        QuickSettingsThemeDropdownItem(
            onClick = { selectBlackTheme(
                dismiss = onDismissDropdown,
                onThemeSelected = onThemeSelected
            ) },
            text = stringResource(R.string.color_black),
            textColor = blackTheme.otMainForeground,
            otThemeColor = blackTheme.otAccentColor,
            selected = currentReadingMode == ReadingModeThemeEnum.BLACK_THEME,
            color = blackTheme.otDropdownThemeBgColor,
        )

        Spacer(modifier = Modifier.height(spaceBetweenItems))
    }

    /**
     * Each helper passes its fixed mode to onThemeSelected first and only then calls dismiss, so
     * the choice is delivered before the dropdown closes; the mode is a constant, never read from
     * the instance.
     */
    companion object {

        fun selectLightTheme(
            dismiss: () -> Unit,
            onThemeSelected: (ReadingModeThemeEnum) -> Unit
        ) {
            onThemeSelected(ReadingModeThemeEnum.LIGHT_THEME)
            dismiss()
        }

        fun selectNightTheme(
            dismiss: () -> Unit,
            onThemeSelected: (ReadingModeThemeEnum) -> Unit
        ) {
            onThemeSelected(ReadingModeThemeEnum.NIGHT_THEME)
            dismiss()
        }

        fun selectAutomaticTheme(
            dismiss: () -> Unit,
            onThemeSelected: (ReadingModeThemeEnum) -> Unit
        ) {
            onThemeSelected(ReadingModeThemeEnum.AUTOMATIC_THEME)
            dismiss()
        }

        fun selectBlackTheme(
            dismiss: () -> Unit,
            onThemeSelected: (ReadingModeThemeEnum) -> Unit
        ) {
            onThemeSelected(ReadingModeThemeEnum.BLACK_THEME)
            dismiss()
        }

        fun selectSepiaTheme(
            dismiss: () -> Unit,
            onThemeSelected: (ReadingModeThemeEnum) -> Unit
        ) {
            onThemeSelected(ReadingModeThemeEnum.SEPIA_THEME)
            dismiss()
        }
    }
}
