package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.Locale;

/**
 * Text helpers of the engine: ordering, tests on the characters of a text, the search form of a
 * word, and URL encoding of link parts and query values.
 */
public final class TextUtils3 {
    private TextUtils3() {
    }

    /**
     * Ordinal order, as String.compareTo; a null text sorts before any other.
     */
    public static int compareStrings(String a, String b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return a.compareTo(b);
    }

    /**
     * Compares count chars of a from aFrom with count chars of b from bFrom, ignoring case as the
     * wildcard matching does: 0 when they match, else the order of the first differing pair.
     */
    public static int compareRegion(String a, int aFrom, String b, int bFrom, int count) {
        for (int i = 0; i < count; i++) {
            char ca = aFrom + i < a.length() ? Character.toLowerCase(a.charAt(aFrom + i)) : 0;
            char cb = bFrom + i < b.length() ? Character.toLowerCase(b.charAt(bFrom + i)) : 0;
            if (ca != cb) {
                return ca - cb;
            }
        }
        return 0;
    }

    /**
     * Order that ignores case, for titles and names; a null text sorts before any other.
     */
    public static int compare(String a, String b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return a.compareToIgnoreCase(b);
    }

    /**
     * The index of the first c at or after from that stands outside single quotes, or -1. For
     * "a,'b,c',d" and ',' the hits are 1 and 7.
     */
    public static int indexOfCharFrom(CharSequence text, int from, char c) {
        boolean quoted = false;
        for (int i = Math.max(from, 0); i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\'') {
                quoted = !quoted;
            } else if (ch == c && !quoted) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True for a non-empty text of the digits 0-9 only, such as a page number.
     */
    /** True when the text holds a Hebrew letter or mark (the Hebrew block or its presentation forms). */
    public static boolean isHebrew(TextString text) {
        String value = text == null ? null : text.value;
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 0x0590 && c <= 0x05ff) || (c >= 0xfb1d && c <= 0xfb4f)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNumeric(CharSequence text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch < '0' || ch > '9') {
                return false;
            }
        }
        return true;
    }

    public static boolean isNumericText(CharSequence text) {
        return isNumeric(text);
    }

    /**
     * A whole number: an optional leading '-' and then at least one digit, such as "-12".
     */
    public static boolean isIntegerText(CharSequence text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        int start = text.charAt(0) == '-' ? 1 : 0;
        return text.length() > start && isNumeric(text.subSequence(start, text.length()).toString());
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isBlankText(CharSequence text) {
        return isBlank(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isBlank(text);
    }

    /**
     * The form words take in the search indexes: accents and other combining marks are dropped
     * ("é" gives "e") and, unless keepCase is set, the text is lower-cased. Index builder and
     * query both pass through here, so their words meet.
     */
    public static String encode(String text, boolean keepCase) {
        if (text == null) {
            return null;
        }
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return keepCase ? plain : plain.toLowerCase(Locale.ROOT);
    }

    /**
     * The search form of a word as normalizeText gives it; lowerCase false keeps the case.
     */
    public static String normalize(String text, boolean lowerCase) {
        return normalizeText(text, lowerCase);
    }

    /** The search form of a word (encode): marks dropped, lower-cased when lowerCase is set. */
    public static String normalizeText(String text, boolean lowerCase) {
        return encode(text, !lowerCase);
    }

    /** A link or path part in its decoded form ("%20" gives a space), as toMutableString. */
    public static MutableOTString normalize(MutableOTString text) {
        return toMutableString(text);
    }

    public static TextString normalize(TextString text) {
        return new TextString(toMutableString(text));
    }

    /** The bytes of the text (UTF-8). */
    public static ByteBuffer2 toByteBuffer(CharSequence text) {
        return new ByteBuffer2(text.toString());
    }

    public static TextString toTextString(int value) {
        return new TextString(String.valueOf(value));
    }

    /**
     * The number the text starts with (an optional sign, then digits), 0 when it starts with none;
     * "12a" gives 12.
     */
    public static int parseInt(TextString text) {
        String s = text == null ? "" : text.value.trim();
        int i = 0;
        boolean negative = false;
        if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
            negative = s.charAt(i) == '-';
            i++;
        }
        int value = 0;
        while (i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '9') {
            value = value * 10 + (s.charAt(i) - '0');
            i++;
        }
        return negative ? -value : value;
    }

    /**
     * True for a book name that is only a stand-in: BookNameFormatter gives the book's number when
     * it has no name.
     */
    public static boolean isPlaceholder(OTTextSequence text) {
        return text != null && isNumeric(text.toJavaString());
    }

    /**
     * True when the text, with its g/h prefix already removed, is a Strong's number: digits, with
     * hyphens between ranges ("1234" or "1234-1236").
     */
    public static boolean isStrongsPrefixed(OTTextSequence text) {
        String s = text == null ? "" : text.toJavaString();
        if (s.isEmpty() || s.charAt(0) < '0' || s.charAt(0) > '9') {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c < '0' || c > '9') && c != '-') {
                return false;
            }
        }
        return true;
    }

    /** True when the text holds a presentation-form ligature (U+FB00 to U+FB4F). */
    public static boolean containsDigitalLigatures(OTTextSequence text) {
        String s = text == null ? "" : text.toJavaString();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '\uFB00' && c <= '\uFB4F') {
                return true;
            }
        }
        return false;
    }

    /**
     * URL-encodes a text for a query string (UTF-8, a space as '+').
     */
    public static MutableOTString encode(OTTextSequence text) {
        return new MutableOTString(urlEncodeString(text == null ? "" : text.toJavaString()));
    }

    public static MutableOTString urlEncode(OTTextSequence text) {
        return encode(text);
    }

    public static MutableOTString toMutable(OTTextSequence text) {
        return encode(text);
    }

    public static TextString encodeUrl(OTTextSequence text) {
        return new TextString(encode(text));
    }

    /**
     * Decodes a URL-encoded part of a link ("%20" and '+' give a space); text that is not
     * well-formed is kept as it is.
     */
    public static MutableOTString toMutableString(OTTextSequence text) {
        String s = text == null ? "" : text.toJavaString();
        try {
            s = URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            // kept undecoded
        }
        return new MutableOTString(s);
    }

    public static MutableOTString toMutableText(OTTextSequence text) {
        return toMutableString(text);
    }

    private static String urlEncodeString(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
