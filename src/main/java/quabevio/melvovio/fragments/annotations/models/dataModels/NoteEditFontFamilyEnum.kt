/*
 * Names the fonts the note editor offers and resolves a font name string to one of them, ignoring
 * letter case.
 */
package quabevio.melvovio.fragments.annotations.models.dataModels

enum class NoteEditFontFamilyEnum(val fontName: String) {
    CARDO("Cardo"),
    SANS("Sans"),
    SOURCE_SANS_PRO("SourceSansPro"),
    OPEN_DYSLEXIC("OpenDyslexic"),
    MONOSPACE("Monospace"),
    NOTO_SERIF("NotoSerif");

    companion object {
        /**
         * Both the input and each fontName are lowercased before comparing, so "cardo" or "CARDO"
         * gives CARDO, while any name that matches none falls back to SOURCE_SANS_PRO.
         */
        fun getNoteEditFontFamilyEnumFromFontName(fontName: String): NoteEditFontFamilyEnum {
            val lcFontName = fontName
                .lowercase()
            return when (lcFontName) {
                CARDO.fontName.lowercase() ->CARDO
                SANS.fontName.lowercase() ->SANS
                SOURCE_SANS_PRO.fontName.lowercase() ->SOURCE_SANS_PRO
                OPEN_DYSLEXIC.fontName.lowercase() ->OPEN_DYSLEXIC
                MONOSPACE.fontName.lowercase() ->MONOSPACE
                NOTO_SERIF.fontName.lowercase() ->NOTO_SERIF
                else -> SOURCE_SANS_PRO
            }
        }
    }
}
