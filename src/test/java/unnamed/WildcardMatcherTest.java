/*
 * Checks the wildcard rules used for search words. "*" matches any run of letters, "?" matches one
 * letter, and letter case is ignored. A pattern without a wildcard must match the whole word, so
 * "gen" does not match "genesis".
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WildcardMatcherTest {
    @Test
    public void searchWordsMatchWildcardPatterns() {
        assertTrue(WildcardMatcher.matchWildcard(0, 0, "genesis", "gen*"));
        assertTrue(WildcardMatcher.matchWildcard(0, 0, "genesis", "g?n*"));
        assertTrue(WildcardMatcher.matchWildcard(0, 0, "genesis", "*sis"));
        assertTrue(WildcardMatcher.matchWildcard(0, 0, "genesis", "GEN*"));
        assertFalse(WildcardMatcher.matchWildcard(0, 0, "genesis", "ex*"));
        assertFalse(WildcardMatcher.matchWildcard(0, 0, "genesis", "gen"));
    }
}
