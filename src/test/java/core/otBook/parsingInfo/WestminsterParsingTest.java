/*
 * Parses Westminster morphology codes through one helper and compares the English that each code
 * yields.
 */
package core.otBook.parsingInfo;

import static org.junit.Assert.assertEquals;

import core.otFoundation.util.otString;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WestminsterParsingTest {
    /**
     * The output starts as "old"; the exact matches below show that parse's result holds none of
     * it.
     */
    private static String parse(String key) {
        return new WestminsterParsing().parse(new otString(key), new otString("old")).toString();
    }

    @Test
    public void hebrewVerbCodeIsReadAsEnglish() {
        assertEquals("Hebrew, verb, qal, perfect, 3rd person, masculine, singular", parse("@vqp3ms"));
    }

    @Test
    public void aramaicMarkerChangesHowTheStemLetterReads() {
        // The leading @ or % picks Hebrew or Aramaic, and the same stem letter H reads as hophal
        // in one and hishtaphel in the other.
        assertEquals("Hebrew, verb, hophal, perfect, 3rd person, masculine, singular", parse("@vHp3ms"));
        assertEquals("Aramaic, verb, hishtaphel, perfect, 3rd person, masculine, singular", parse("%vHp3ms"));
    }

    @Test
    public void anAdjectiveWithAMarkedGenderKeepsItsSuffix() {
        // The ! after f marks a gender unusual for the lexeme, and X starts a 3rd person masculine
        // singular suffix.
        assertEquals("Hebrew, adjective, feminine (lexeme normally masculine), singular, suffix: 3rd person, masculine, singular",
                parse("@af!sX3ms"));
    }
}
