/*
 * Supplies the app's fonts in two forms: Compose FontFamily values held as data-class properties
 * for UI styling, and TextFont objects handed to the engine through the otFontManager overrides.
 * Each default-font override builds a fresh TextFont. It sets the face from a QuabeVioFontEnum
 * entry's fontName and the size from DEFAULT_SIZE, so every call returns a new object. The option
 * lists give font pickers a fixed order of enum entries.
 */
package quabevio.melvovio.themes.typographyData

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.FontFamily

import core.otFoundation.font.otFontManager

import unnamed.TextFont

/**
 * Defaults come from QuabeVioFontEnum; the class also acts as the engine's otFontManager.
 */
data class QuabeVioTypography(
    val materialTypography: Typography = Typography(),
    val sourceSansPro: FontFamily = QuabeVioFontEnum.SOURCE_SANS_PRO.fontFamily,
    val openDyslexic: FontFamily = QuabeVioFontEnum.OPEN_DYSLEXIC.fontFamily,
    val notoSerif: FontFamily = QuabeVioFontEnum.NOTO_SERIF.fontFamily,
    val cardo: FontFamily = QuabeVioFontEnum.CARDO.fontFamily,
    val roboto: FontFamily = QuabeVioFontEnum.ROBOTO.fontFamily,
    val monospace: FontFamily = QuabeVioFontEnum.MONOSPACE.fontFamily,
    val sans: FontFamily = QuabeVioFontEnum.SANS.fontFamily,
    val serif: FontFamily = QuabeVioFontEnum.SERIF.fontFamily,
    val ezraSil: FontFamily = QuabeVioFontEnum.EZRA.fontFamily
): otFontManager() {
    /**
     * Uses the SOURCE_SANS_PRO face, and DEFAULT_SIZE 16L narrows to the Int 16 for the size
     * property.
     */
    override fun GetDefaultFont(): TextFont {
        val font = TextFont()
        font.setFace(QuabeVioFontEnum.SOURCE_SANS_PRO.fontName)
        font.size = DEFAULT_SIZE.toInt()
        return font
    }

    override fun GetDefaultGreekFont(): TextFont {
        val font = TextFont()
        font.setFace(QuabeVioFontEnum.NOTO_SERIF.fontName)
        font.size = DEFAULT_SIZE.toInt()
        return font
    }

    override fun GetDefaultHebrewFont(): TextFont? {
        val font = TextFont()
        font.setFace(QuabeVioFontEnum.EZRA.fontName)
        font.size = DEFAULT_SIZE.toInt()
        return font
    }

    /**
     * Delegates, so the small font gets the same face and the same size 16 as the regular default
     * rather than a smaller one.
     */
    override fun GetDefaultSmallFont(): TextFont {
        return GetDefaultFont()
    }

    fun getDefaultFontFamily(): FontFamily {
        return QuabeVioFontEnum.SOURCE_SANS_PRO.fontFamily
    }

    /**
     * Callers receive the entries in this order; ROBOTO, SERIF and EZRA are not offered here.
     */
    fun getFontOptions(): List<QuabeVioFontEnum>
    {
        return listOf(QuabeVioFontEnum.CARDO, QuabeVioFontEnum.SANS,
            QuabeVioFontEnum.SOURCE_SANS_PRO, QuabeVioFontEnum.OPEN_DYSLEXIC,
            QuabeVioFontEnum.MONOSPACE, QuabeVioFontEnum.NOTO_SERIF)
    }

    fun getGreekFontOptions(): List<QuabeVioFontEnum>
    {
        return listOf(QuabeVioFontEnum.CARDO, QuabeVioFontEnum.NOTO_SERIF)
    }

    companion object {
        const val DEFAULT_SIZE: Long = 16L
    }
}
