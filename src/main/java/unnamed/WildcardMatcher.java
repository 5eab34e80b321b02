/*
 * Decides recursively whether str from strPos on matches pattern from patPos on, where '*' matches
 * any run of characters and '?' matches exactly one. Literal text up to the next wildcard must
 * match in place. A '?' advances both positions. A '*' makes the method search str for the literal
 * that follows it before recursing on the rest.
 */
package unnamed;

public class WildcardMatcher extends OTBaseObject {
    public static boolean matchWildcard(int strPos, int patPos, String str, String pattern) {
        boolean decided = true;
        boolean result = false;
        boolean found = false;
        int cbStr = str.length();
        int cbPat = pattern.length();
        MutableOTString mutableOTString = new MutableOTString(new char[]{'*', '?', 0});
        // A position past either end never matches; a position equal to the length means an empty
        // remainder and is allowed.
        if (patPos > cbPat || strPos > cbStr) {
            return false;
        }
        // Quick cases: an exhausted pattern matches only an exhausted string, and a lone remaining
        // '*' matches anything left. An exhausted string facing two or more pattern characters
        // fails. Every other case goes to the search below.
        if (cbPat == patPos) {
            if (cbStr - strPos <= 0) {
                result = true;
            }
        } else if (cbPat - patPos == 1) {
            result = pattern.charAt(patPos) == '*';
            decided = result;
        } else if (cbStr != strPos) {
            decided = false;
        }
        if (!decided) {
            TextString textStringStrPatY = new TextString(pattern);
            StringBuilder sb = mutableOTString.buffer;
            int iIndexOfAny = textStringStrPatY.indexOfAny(patPos, sb.toString());
            if (iIndexOfAny < 0) {
                // no wildcard left: the rest must match literally
                if (cbStr - strPos != cbPat - patPos || TextUtils3.compareRegion(str, strPos, pattern, patPos, cbPat - patPos) != 0) {
                    return false;
                }
                return true;
            } else if (iIndexOfAny != patPos) {
                if (TextUtils3.compareRegion(str, strPos, pattern, patPos, iIndexOfAny - patPos) == 0) {
                    return matchWildcard(strPos + iIndexOfAny - patPos, iIndexOfAny, str, pattern);
                }
                return false;
            }
            TextString textStringStrX = new TextString(str);
            // A '?' consumes one character of each; the strPos > cbStr check at the top stops this
            // from running past the end of str.
            if (pattern.charAt(patPos) != '*') {
                return matchWildcard(strPos + 1, patPos + 1, str, pattern);
            }
            int nextWildcard = -1;
            if (iIndexOfAny < cbPat - 1) {
                nextWildcard = textStringStrPatY.indexOfAny(iIndexOfAny + 1, sb.toString());
            }
            // With no wildcard after this '*', the remaining tailLength pattern characters must
            // match the last tailLength characters of str: for "abXcd" and "*cd", the tail "cd" is
            // checked at position 3.
            if (nextWildcard < 0) {
                // trailing literal after the last '*' must end the string
                int tailLength = (cbPat - patPos) - 1;
                if (tailLength <= cbStr - strPos) {
                    int tailStart = cbStr - tailLength;
                    if (textStringStrX.matchAt(tailStart, pattern, patPos + 1, tailLength) == tailStart) {
                        return true;
                    }
                }
                return false;
            }
            // When the next wildcard is also '*', matching continues after the first occurrence of
            // the literal between them that matchAt finds from strPos.
            if (pattern.charAt(nextWildcard) == '*') {
                int literalLength = (nextWildcard - patPos) - 1;
                int iMatchAt = textStringStrX.matchAt(strPos, pattern, patPos + 1, literalLength);
                if (iMatchAt >= 0) {
                    return matchWildcard(iMatchAt + literalLength, nextWildcard, str, pattern);
                }
                return false;
            }
            int literalLength = (nextWildcard - patPos) - 1;
            // When the next wildcard is '?', each occurrence of the literal is tried in turn, and
            // strPos moves one past it after a failed recursion. The loop ends on success, or with
            // false once matchAt returns a negative index.
            while (!found && strPos >= 0) {
                strPos = textStringStrX.matchAt(strPos, pattern, patPos + 1, literalLength);
                if (strPos < 0) {
                    continue;
                }
                found = matchWildcard(strPos + literalLength, nextWildcard, str, pattern);
                strPos++;
            }
            return found;
        }
        return result;
    }
}
