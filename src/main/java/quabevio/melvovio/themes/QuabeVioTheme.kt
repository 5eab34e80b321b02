package quabevio.melvovio.themes

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

import quabevio.melvovio.themes.colorData.QuabeVioColors
import quabevio.melvovio.themes.iconData.QuabeVioIcons
import quabevio.melvovio.themes.sizeData.QuabeVioSizes
import quabevio.melvovio.themes.typographyData.QuabeVioTextStyles
import quabevio.melvovio.themes.typographyData.QuabeVioTypography
import quabevio.melvovio.util.ReadingModeThemeEnum

/**
 * Read-only access to the values provided by QuabeVioTheme(); outside that composable, each
 * getter returns the light-theme defaults from the static locals.
 */
object QuabeVioTheme {

    val colors: QuabeVioColors
        @Composable
        @ReadOnlyComposable
        get() = LocalAppColors.current


    val icons: QuabeVioIcons
        @Composable
        @ReadOnlyComposable
        get() = LocalAppIcons.current


    val typography: QuabeVioTypography
        @Composable
        @ReadOnlyComposable
        get() = LocalAppTypography.current


    val textStyles: QuabeVioTextStyles
        @Composable
        @ReadOnlyComposable
        get() = QuabeVioTextStyles(LocalAppTypography.current)


    /** The spacing steps; the same in every theme. */
    val sizes: QuabeVioSizes = QuabeVioSizes()


    val themeEnum: ReadingModeThemeEnum
        @Composable
        @ReadOnlyComposable
        get() = LocalAppThemeEnum.current

}
