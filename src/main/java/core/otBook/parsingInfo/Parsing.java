/*
 * Declares one conversion from a parsing code into English text.
 */
package core.otBook.parsingInfo;

import core.otFoundation.util.otString;

public interface Parsing {
    public otString parse(otString toParse, otString englishParsingOut);
}
