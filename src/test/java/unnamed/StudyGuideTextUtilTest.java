/*
 * Checks that the two alternate-font tests pick the script: Greek text matches only the first,
 * Hebrew text with vowel points matches only the second, and plain English text matches neither.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StudyGuideTextUtilTest {

    @Test
    public void greekTakesTheFirstAlternateFontAndHebrewTheSecond() {
        assertTrue(StudyGuideTextUtil.matchesFirstAlternateFont("ἐν ἀρχῇ ἦν ὁ λόγος"));
        assertFalse(StudyGuideTextUtil.matchesSecondAlternateFont("ἐν ἀρχῇ ἦν ὁ λόγος"));
        assertTrue(StudyGuideTextUtil.matchesSecondAlternateFont("בְּרֵאשִׁית בָּרָא"));
        assertFalse(StudyGuideTextUtil.matchesFirstAlternateFont("בְּרֵאשִׁית בָּרָא"));
        assertFalse(StudyGuideTextUtil.matchesFirstAlternateFont("In the beginning"));
        assertFalse(StudyGuideTextUtil.matchesSecondAlternateFont("In the beginning"));
    }
}
