package core.otBook.search.util;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * Matches text against a pattern in which '*' stands for any run of characters, including none,
 * and '?' stands for exactly one character. Runs without wildcards are compared with wstrnicmp.
 */
public class PatternMatcher extends otObject {
    public static char[] ClassName() { return "PatternMatcher\0".toCharArray(); }
    public char[] GetClassName() { return "PatternMatcher\0".toCharArray(); }
    

    public boolean matches(otString theString, otString pattern) {
        return this.matches(theString, pattern, 0, 0);
    }

    /**
     * Recursive: each call matches the text from theStringIndex against the pattern from
     * patternIndex.
     */
    public boolean matches(otString theString, otString pattern, int theStringIndex, int patternIndex) {
        // Returns:
        // true if the string starting at theStringIndex "matches" the pattern
        // string starting at patternIndex. Returns false otherwise

        boolean returnValue = false;

        // Indexes past the end of either string never match

        char wildcard = '*';
        char singleCharacterWildcard = '?';
        char[] allWildcards = {wildcard, singleCharacterWildcard, (char) 0};

        boolean done = false;
        if (patternIndex > pattern.Length() || theStringIndex > theString.Length()) {
            returnValue = false;
            done = true;
        } else if (pattern.Length() == patternIndex) {
            if (theString.Length() - theStringIndex <= 0) {
                returnValue = true; // Both are at the end
            } else {
                returnValue = false; // theString has too many characters at the end
            }
            done = true;
        } else if (pattern.Length() - patternIndex == 1) {
            if (pattern.CharAt(patternIndex) == wildcard) {
                returnValue = true; // Trailing wildcard lets any text at the end
                done = true;
            }
        } else if (theString.Length() == theStringIndex) {
            returnValue = true; // Remaining '*' characters match the empty rest of theString
            for (int i = patternIndex; i < pattern.Length(); i++) {
                if (pattern.CharAt(i) != wildcard) {
                    returnValue = false; // Pattern has too many characters left, and theString has added no characters
                }
            }
            done = true;
        }


        if (!done) {
            int wildcardAnyKindIndex = pattern.IndexOfCharInList(patternIndex, allWildcards);

            if (wildcardAnyKindIndex < 0) {
                // With no wildcards left, the remainders must have equal length and compare equal.
                if (theString.Length() - theStringIndex == pattern.Length() - patternIndex &&
                        otString.wstrnicmp(theString.GetWCHARPtr(),
                                theStringIndex,
                                pattern.GetWCHARPtr(),
                                patternIndex,
                                pattern.Length() - patternIndex) == 0) {
                    returnValue = true;
                } else {
                    returnValue = false;
                }
            } else if (wildcardAnyKindIndex == patternIndex) {
                if (pattern.CharAt(patternIndex) == wildcard) {
                    int nextWildcardAnyKindIndex = -1;
                    if (wildcardAnyKindIndex < pattern.Length() - 1) {
                        nextWildcardAnyKindIndex =
                                pattern.IndexOfCharInList(wildcardAnyKindIndex + 1, allWildcards);
                    }
                    if (nextWildcardAnyKindIndex < 0) {
                        // One wildcard left at end of pattern
                        int finalSequenceLength = pattern.Length() - patternIndex - 1;
                        if (finalSequenceLength <= theString.Length() - theStringIndex) {
                            int finalSequenceIndex = theString.IndexOfSubstring(
                                    theString.Length() - finalSequenceLength,
                                    pattern.GetWCHARPtr(),
                                    patternIndex + 1,
                                    finalSequenceLength);
                            if (finalSequenceIndex == theString.Length() - finalSequenceLength) {
                                returnValue = true;
                            } else {
                                returnValue = false;
                            }
                        } else {
                            returnValue = false;
                        }
                    } else {
                        // When a literal sits between two '*', its first occurrence is enough,
                        // because the later '*' can absorb anything that a later occurrence would
                        // have skipped.
                        if (pattern.CharAt(nextWildcardAnyKindIndex) == wildcard) {
                            // Handle case of first wildcard followed by another wildcard
                            // Look at intermediate non-wildcard pattern characters

                            // Attempt to replace first wildcard in pattern with characters
                            // and recursively attempt to match intermediate non-wildcard
                            // pattern characters to theStringIndex

                            int sequenceIndex;
                            int sequenceLength = nextWildcardAnyKindIndex - patternIndex - 1;
                            sequenceIndex = theString.IndexOfSubstring(theStringIndex,
                                    pattern.GetWCHARPtr(),
                                    patternIndex + 1,
                                    sequenceLength);
                            if (sequenceIndex < 0) {
                                returnValue = false; // Intermediate sequence of chars does not exist
                            } else {
                                returnValue = matches(
                                        theString,
                                        pattern,
                                        sequenceIndex + sequenceLength,
                                        nextWildcardAnyKindIndex
                                );
                            }
                        } else {
                            // Look at intermediate non-wildcard pattern characters
                            // Attempt to recursively match intermediate non-wildcard
                            // pattern characters, and if a match is found, then
                            // attempt to match what follows after the next match of
                            // the intermediate sequence in theString. Continue until
                            // successful, or until no more intermediate sequence matches
                            // exist in theString

                            returnValue = false;

                            // A '?' after the literal fixes positions, so every occurrence must be
                            // tried. For "*ab?c" on "abxabyc", index 0 fails and index 3 succeeds.
                            int lookForSequenceIndex = theStringIndex;
                            int sequenceIndex;
                            int sequenceLength = nextWildcardAnyKindIndex - patternIndex - 1;
                            // The loop ends once the search misses, because the negative result is
                            // stored in lookForSequenceIndex.
                            while (!returnValue && lookForSequenceIndex >= 0) {
                                sequenceIndex = theString.IndexOfSubstring(lookForSequenceIndex,
                                        pattern.GetWCHARPtr(),
                                        patternIndex + 1,
                                        sequenceLength);
                                if (sequenceIndex < 0) {
                                    lookForSequenceIndex = sequenceIndex;
                                } else {
                                    returnValue = matches(
                                            theString,
                                            pattern,
                                            sequenceIndex + sequenceLength,
                                            nextWildcardAnyKindIndex
                                    );
                                    lookForSequenceIndex = sequenceIndex + 1;
                                }
                            }
                        }
                    }
                } else {
                    // Single character wildcard found
                    returnValue = matches(theString, pattern, theStringIndex + 1, patternIndex + 1);
                }
            } else {
                // Intermediate non-wildcard sequence found at beginning of pattern

                int comparison;
                comparison = otString.wstrnicmp(theString.GetWCHARPtr(),
                        theStringIndex,
                        pattern.GetWCHARPtr(),
                        patternIndex,
                        wildcardAnyKindIndex - patternIndex);
                if (comparison == 0) {
                    // The literal prefix has matched, so both indexes advance by its length. For
                    // "ab*c", matching resumes two characters on at the '*'.
                    returnValue = matches(theString,
                            pattern,
                            theStringIndex + wildcardAnyKindIndex - patternIndex,
                            wildcardAnyKindIndex);
                } else {
                    returnValue = false;
                }
            }
        }
        return returnValue;
    }
}
