/*
 * Builds the app theme from a reading mode: the color and icon palettes for that mode and the
 * shared typography are provided through composition locals, which the QuabeVioTheme object reads,
 * and the content is wrapped in MaterialTheme.
 */
@file:JvmName("QuabeVioThemeKt")

package quabevio.melvovio.themes

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.themes.colorData.getColorPalette
import quabevio.melvovio.themes.iconData.getIconPalette
import quabevio.melvovio.themes.typographyData.getTypographyPalette
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils

/**
 * Static locals: a new provided value recomposes the whole content rather than only its readers,
 * and the light-theme defaults apply outside QuabeVioTheme.
 */
internal val LocalAppColors = staticCompositionLocalOf { getColorPalette(ReadingModeThemeEnum.LIGHT_THEME) }

internal val LocalAppIcons = staticCompositionLocalOf { getIconPalette(ReadingModeThemeEnum.LIGHT_THEME) }

internal val LocalAppTypography = staticCompositionLocalOf { getTypographyPalette() }

internal val LocalAppThemeEnum = staticCompositionLocalOf { ReadingModeThemeEnum.LIGHT_THEME }


/**
 * By default, the mode is collected from ReadingModeUtils' readingMode flow with lifecycle
 * awareness, so a change of mode recomposes the theme with new palettes.
 */
@Composable
fun QuabeVioTheme(rmte : ReadingModeThemeEnum = ReadingModeUtils.instance.readingMode.collectAsStateWithLifecycle().value,
    content: @Composable () -> Unit) {

    val colors = getColorPalette(rmte)
    val icons = getIconPalette(rmte)
    val typography = getTypographyPalette()
    val materialTypography = typography.materialTypography
    CompositionLocalProvider(
        LocalAppColors provides colors,
        LocalAppIcons provides icons,
        LocalAppTypography provides typography,
        LocalAppThemeEnum provides rmte
    ) {
        // Only typography is passed to MaterialTheme, so the content reaches the colors and icons
        // only through the app's locals.
        MaterialTheme(
            typography = materialTypography,
            content = content
        )
    }
}
