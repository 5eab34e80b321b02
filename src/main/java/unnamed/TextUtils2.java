package unnamed;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Turns HTML character references in text (titles, attribute text, data strings, localized strings such as
 * "&quot;XSX&quot;") into the characters they stand for. The second argument is null at every caller.
 */
public final class TextUtils2 {
    private TextUtils2() {
    }

    /**
     * Null text gives null.
     */
    public static String unescapeHtml(String text, Object unused) {
        if (text == null) {
            return null;
        }
        return StringEscapeUtils.unescapeHtml4(text);
    }

    public static TextString unescapeHtml(OTTextSequence text, Object unused) {
        if (text == null) {
            return null;
        }
        return new TextString(unescapeHtml(text.toJavaString(), unused));
    }
}
