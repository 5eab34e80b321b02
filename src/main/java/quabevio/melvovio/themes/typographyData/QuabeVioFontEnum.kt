package quabevio.melvovio.themes.typographyData

import androidx.compose.ui.text.font.FontFamily

/**
 * The fonts the app offers: fontName is the face name the engine stores in a TextFont (the names
 * AndroidFontManager registers), fontFamily the Compose family that draws it.
 */
enum class QuabeVioFontEnum(val fontName: String, val fontFamily: FontFamily) {
    SOURCE_SANS_PRO("SourceSansPro", sourceSansProFamily),
    OPEN_DYSLEXIC("OpenDyslexic", openDyslexicFamily),
    NOTO_SERIF("NotoSerif", notoSerifFamily),
    CARDO("Cardo", cardoFamily),
    ROBOTO("Roboto", robotoFamily),
    MONOSPACE("Monospace", FontFamily.Monospace),
    SANS("Sans", FontFamily.SansSerif),
    SERIF("Serif", FontFamily.Serif),
    EZRA("EzraSIL", ezraSilFamily);

    companion object {
        /**
         * Matches the face name ignoring case; an unknown name gives SOURCE_SANS_PRO, the default font.
         */
        @JvmStatic
        fun getEnumFromFontName(fontName: String?): QuabeVioFontEnum {
            return entries.firstOrNull { it.fontName.equals(fontName, ignoreCase = true) } ?: SOURCE_SANS_PRO
        }
    }
}
