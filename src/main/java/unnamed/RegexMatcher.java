/*
 * Regular-expression helpers. An instance keeps one compiled Pattern, while the static methods
 * compile their pattern on every call. containsMatch succeeds if any substring matches.
 */
package unnamed;

import java.util.regex.Pattern;

public final class RegexMatcher {
    public final Pattern pattern;

    public RegexMatcher(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    public static boolean containsMatch(String text, String pattern) {
        return Pattern.compile(pattern).matcher(text).find();
    }

    /** The whole text must match. */
    public static boolean isMatch(String text, String pattern) { return Pattern.compile(pattern).matcher(text).matches(); }
}
