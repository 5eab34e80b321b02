package unnamed;

import com.google.common.collect.ImmutableMap;

import java.util.regex.Pattern;

/**
 * Helper class for parsing and formatting printf-style format strings.
 */
public class StringFormatUtils {
    /**
     * Returns a long read from the beginning of the specified CharSequence object
     */
    public static long parseLeadingLong(CharSequence x) {
        int length = x.length();
        // The buffer can hold the whole input, because at most every character is copied.
        char[] temp = new char[length];
        int digits = 0;
        int pos = 0;
        if (length > 0) {
            char c = x.charAt(0);
            switch (c) {
                // Only the first character may be a sign. It is copied and counted in digits so
                // that Long.parseLong sees it.
                case '-', '+' -> {
                    temp[0] = x.charAt(0);
                    pos = 1;
                    digits = 1;
                }
            }
        }

        while (pos < length) {
            char c = x.charAt(pos);
            // Parsing stops at the first non-digit, so "12ab" gives 12 and "-7x" gives -7. A digit
            // run past the long range makes Long.parseLong throw NumberFormatException.
            if (!Character.isDigit(c)) {
                break;
            }
            temp[digits] = c;
            pos++;
            digits++;
        }
        // a lone sign has no digits to parse
        return digits == 0 || !Character.isDigit(temp[digits - 1]) ? 0 : Long.parseLong(new String(temp, 0, digits));
    }

    /**
     * Matches a format specifier. Capture groups are as follows
     * 1 - Argument index
     * 2 - Flags
     * 3 - Width
     * 4 - Precision
     * 5 - Length modifier
     * 6 - Type Specifier
     */
    public static final Pattern FORMAT_SPECIFIER_PATTERN =
            Pattern.compile("\\%(\\d*\\$)?([\\\'\\#\\-\\+ 0]+)?(\\d+)?(\\.\\d+)?([hl]l?)?([dioxXucCsfeEgGpn%@])");

    /**
     * Immutable map of conversion characters to the ones Java formatting uses.
     */
    public static final ImmutableMap<String, String> CONVERSION_ALIASES =
            new ImmutableMap.Builder<String, String>().put("u", "d").put("i", "d").put("@", "s").put("C", "c").build();

    public static void appendIfNotNull(String prefix, StringBuilder destination) {
        if (prefix != null) {
            destination.append(prefix);
        }
    }

    /**
     * Returns the first index at or after start where match occurs, ignoring case, or -1. A null
     * argument or a negative start gives -1, and an empty match returns start.
     */
    public static int indexOfIgnoreCase(int start, String search, String match) {
        if (null == search || null == match || start < 0 || start > (search.length() - match.length() + 1)) {
            return -1;
        }
        if (match.length() == 0) {
            return start;
        }
        // The last candidate index is search.length() - match.length(). For example, with a 5-char
        // search and a 2-char match, indices up to 3 are tried.
        for (int i = start; i < search.length() - match.length() + 1; i++) {
            if (search.regionMatches(true, i, match, 0, match.length())) {
                return i;
            }
        }
        return -1;
    }

}
