/*
 * Checks that LXXParsing turns the code "pa" into English, with none of the output string's
 * earlier text left.
 */
package core.otBook.parsingInfo;

import static org.junit.Assert.assertEquals;

import core.otFoundation.util.otString;
import org.junit.Test;

public class LXXParsingTest {
    @Test
    public void prepositionCodeIsReadAsEnglish() {
        otString out = new otString("old text");
        new LXXParsing().parse(new otString("pa"), out);
        assertEquals("preposition, governing an accusative", out.toString());
    }
}
