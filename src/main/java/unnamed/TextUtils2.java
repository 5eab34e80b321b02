package unnamed;

import java.text.Normalizer;

/**
 * Unicode normalization of text (lemmas, dictionary keys, titles, attribute text), so equal
 * words compare equal whatever composition form they were stored in. A null form means NFC.
 */
public final class TextUtils2 {
    private TextUtils2() {
    }

    /**
     * Null text gives null.
     */
    public static String normalize(String text, Normalizer.Form form) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, form == null ? Normalizer.Form.NFC : form);
    }

    public static TextString normalize(OTTextSequence text, Normalizer.Form form) {
        if (text == null) {
            return null;
        }
        return new TextString(normalize(text.toJavaString(), form));
    }
}
