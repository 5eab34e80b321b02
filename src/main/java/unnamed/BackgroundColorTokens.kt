package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color

import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The idle background of rows whose background animates while pressed, asked of the theme under
 * these names; each follows the palette's main background.
 */
object BackgroundColorTokens {
    @Composable
    @ReadOnlyComposable
    fun background(theme: QuabeVioTheme): Color = theme.colors.backgroundColor

    @Composable
    @ReadOnlyComposable
    fun defaultBackgroundColor(theme: QuabeVioTheme): Color = theme.colors.backgroundColor

    @Composable
    @ReadOnlyComposable
    fun indicatorColor(theme: QuabeVioTheme): Color = theme.colors.backgroundColor
}
