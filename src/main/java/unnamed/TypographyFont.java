package unnamed;

/**
 * A text font as the typography settings name it: the face is its font name (and its font id,
 * the part a study-guide font takes over from the font chosen for the text).
 */
public class TypographyFont extends TextFont {

    public final String getFontName() {
        return this.face;
    }

    public final void setFontName(String fontName) {
        setFace(fontName);
    }

    public final String getFontId() {
        return this.face;
    }

    public final void setFontId(String fontId) {
        setFace(fontId);
    }

    /** A TypographyFont with all of font's fields; null for null. */
    public static TypographyFont of(TextFont font) {
        if (font == null) {
            return null;
        }
        TypographyFont typographyFont = new TypographyFont();
        typographyFont.copyFrom(font);
        return typographyFont;
    }
}
