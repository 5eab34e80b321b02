package quabevio.melvovio.themes

import quabevio.melvovio.themes.colorData.QuabeVioColors
import quabevio.melvovio.themes.colorData.getColorPalette
import quabevio.melvovio.util.ReadingModeUtils

/**
 * The theme's values for code outside composition (views, text handlers): the palette of the
 * reading mode now in effect.
 */
object QuabeVioThemeCompat {
    fun colors(): QuabeVioColors = getColorPalette(ReadingModeUtils.instance.readingMode.value)
}
