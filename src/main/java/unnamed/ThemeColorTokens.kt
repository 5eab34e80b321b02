package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The colours the annotation editors and the verse chooser grid ask of the theme under these
 * names; each follows a colour of the current palette.
 */
object ThemeColorTokens {
    @Composable
    @ReadOnlyComposable
    fun accentColor(theme: QuabeVioTheme): Color = theme.colors.otAccentColor

    /** Foreground over an accent background (a pressed or selected control). */
    @Composable
    @ReadOnlyComposable
    fun selectedColor(theme: QuabeVioTheme): Color = theme.colors.otForegroundForAccentBg

    @Composable
    @ReadOnlyComposable
    fun mutedColor(theme: QuabeVioTheme): Color = theme.colors.otSecondaryForeground

    @Composable
    @ReadOnlyComposable
    fun highlightColor(theme: QuabeVioTheme): Color = theme.colors.bgIndicator

    @Composable
    @ReadOnlyComposable
    fun pressedIndicatorColor(theme: QuabeVioTheme): Color = theme.colors.buttonPressed

    @Composable
    @ReadOnlyComposable
    fun pressedTextColor(theme: QuabeVioTheme): Color = theme.colors.buttonTextPressed

    @Composable
    @ReadOnlyComposable
    fun textColor(theme: QuabeVioTheme): Color = theme.colors.otTextColor

    @Composable
    @ReadOnlyComposable
    fun defaultTextColor(theme: QuabeVioTheme): Color = theme.colors.otTextColor

    /** The section colour of cells that carry no shading of their own. */
    @Composable
    @ReadOnlyComposable
    fun themeSectionColor(theme: QuabeVioTheme): Color = theme.colors.verseChooserGridShadingColors.section2
}
