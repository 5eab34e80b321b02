/*
 * Turns a compact morphology code into a comma-separated English description, written into a
 * caller-supplied otString that is also returned. parse clears the output and, for documentVersion
 * 1 or below, rewrites the code's first character. It then dispatches on the first character as
 * the part of speech and reads later characters at fixed offsets. The helpers parseCase,
 * parseGender, parseNumber and parsePerson each append one label. parse drops a final ", " once
 * every piece is in. The only state is documentVersion, which must be set before parse is called
 * to change how the leading character is handled.
 */
package core.otBook.parsingInfo;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * Every output is built by appending label literals. A code character with no matching case yields
 * "interpretation unknown", which carries no trailing separator and so runs straight into whatever
 * label is appended next.
 */
public class HCSBParsing extends otObject implements Parsing
{
    /**
     * Selects the input layout. At 1 or below, parse first turns a leading 'p' into 'o' and peels
     * a leading 's' off as "substantive"; any larger value skips that step. Starts at 1.
     */
    private int documentVersion = 1;
    
    /**
     * Static form of the class name, usable without an instance; it builds a new array with the
     * same characters, including the trailing '\0', as GetClassName.
     */
    public static char[] ClassName()
    {
        return "HCSBParsing\0".toCharArray();
    }
    
    @Override
    public char[] GetClassName()
    {
        return "HCSBParsing\0".toCharArray();
    }
    
    public int getDocumentVersion()
    {
        return documentVersion;
    }

    /**
     * No range check. Any value above 1 turns off the leading-character pre-pass in parse, while
     * zero or negative values keep it on.
     */
    public void setDocumentVersion(int documentVersion)
    {
        this.documentVersion = documentVersion;
    }
    
    // Parse the toParse parameter and return the text in englishParsingOut
    @Override
    public otString parse(otString toParse, otString englishParsingOut)
    {
        // Clearing first means the result holds only this call's text. The same object is
        // returned, so a caller may use either the argument or the return value.
        englishParsingOut.Clear();
        
        if (documentVersion <= 1)
        {
            // Only the first character is inspected here; any other leading letter passes through
            // to the main switch unchanged.
            switch (toParse.CharAt(0))
            {
            case 'p':
                // The 'o' is written through the array GetWCHARPtr returns rather than into a
                // copy, so the code is then read by the preposition branch below.
                toParse.GetWCHARPtr()[0] = 'o';
                break;
            case 's':
                // "substantive, " is emitted first and the code is cut to a substring starting
                // after the 's'. The main switch then reads the next character as the part of
                // speech and all offsets shift by one, so a code beginning "sa" comes out as
                // "substantive, adjective, ...".
                englishParsingOut.Append("substantive, \0".toCharArray());  // Add on default for substantive
                toParse.SetToSubstring(1, toParse.Length() - 1);
                break;
            default:
                break;
            }
        }
        
        // Dispatch on the part-of-speech character. Each branch appends labels in reading order,
        // with offsets counted from the start of the possibly shortened code.
        switch (toParse.CharAt(0))
        {
        case 'a':
            englishParsingOut.Append("adjective, \0".toCharArray());

            // Case, gender and number sit at 3, 4 and 5 when index 1 holds a subtype letter, and a
            // '%' there moves them to 2, 3 and 4. For "ac-nms" the result is "adjective, cardinal,
            // nominative, masculine, singular".
            short startSecondPartIndex = 3;
            switch (toParse.CharAt(1))
            {
                case 'c':
                    englishParsingOut.Append("cardinal, \0".toCharArray());
                    break;
                case 'd':
                    englishParsingOut.Append("demonstrative, \0".toCharArray());
                    break;
                case 'n':
                    englishParsingOut.Append("numeral, \0".toCharArray());
                    break;
                case 'o':
                    englishParsingOut.Append("ordinal, \0".toCharArray());
                    break;
                case 'p':
                    englishParsingOut.Append("proper, \0".toCharArray());
                    break;
                case 's':
                    englishParsingOut.Append("possessive, \0".toCharArray());
                    break;
                case 'v':
                    englishParsingOut.Append("verbal, \0".toCharArray());
                    break;
                case 'x':
                    englishParsingOut.Append("indefinite, \0".toCharArray());
                    break;
                // '%' means no subtype, so no label is added and the fields move one place left.
                case '%':
                    startSecondPartIndex = 2;
                    break;
                default:
                    // An unrecognised subtype still leaves case, gender and number to be read at 3
                    // to 5.
                    englishParsingOut.Append("interpretation unknown\0".toCharArray());
            }
            
            parseCase(toParse.CharAt(startSecondPartIndex), englishParsingOut);
            parseGender(toParse.CharAt(startSecondPartIndex + 1), englishParsingOut);
            parseNumber(toParse.CharAt(startSecondPartIndex + 2), englishParsingOut);
            // The degree letter is read at startSecondPartIndex + 4, skipping the character after
            // number, and only when the code is long enough. With start 3 that needs at least 8
            // characters; a 'c' at index 7 appends "comparative".
            if (toParse.Length() > startSecondPartIndex + 4)
            {
                switch (toParse.CharAt(startSecondPartIndex + 4))
                {
                    case 'c':
                        englishParsingOut.Append("comparative\0".toCharArray());
                        break;
                    case 's':
                        englishParsingOut.Append("superlative\0".toCharArray());
                        break;
                    default:
                            englishParsingOut.Append("interpretation unknown\0".toCharArray());
                        break;
                }
            }
            break;
        case 'c':
            englishParsingOut.Append("conjunction, \0".toCharArray());
            
            // Index 1 picks coordinating or subordinating. The subtype letter at index 3 is
            // optional and is read only for codes of at least 4 characters. Any other index-1
            // letter gives "conjunction, interpretation unknown".
            if (toParse.CharAt(1) == 'c')
            {
                englishParsingOut.Append("coordinating, \0".toCharArray());
                if (toParse.Length() > 3)
                {
                    switch (toParse.CharAt(3))
                    {
                        case 'a':
                            englishParsingOut.Append("copulative\0".toCharArray());
                            break;
                        case 'c':
                            englishParsingOut.Append("correlative\0".toCharArray());
                            break;
                        case 'd':
                            englishParsingOut.Append("disjunctive\0".toCharArray());
                            break;
                        case 'f':
                            englishParsingOut.Append("continuative\0".toCharArray());
                            break;
                        case 'g':
                            englishParsingOut.Append("imperatival\0".toCharArray());
                            break;
                        case 'i':
                            englishParsingOut.Append("inferential\0".toCharArray());
                            break;
                        case 'v':
                            englishParsingOut.Append("adversative\0".toCharArray());
                            break;
                        case 'w':
                            englishParsingOut.Append("interrogative\0".toCharArray());
                            break;
                        case 'x':
                            englishParsingOut.Append("explanatory\0".toCharArray());
                            break;
                        default:
                                englishParsingOut.Append("interpretation unknown\0".toCharArray());
                            break;
                    }
                }
            }
            else if (toParse.CharAt(1) == 's')
            {
                englishParsingOut.Append("subordinating, \0".toCharArray());
                if (toParse.Length() > 3)
                {
                    switch (toParse.CharAt(3))
                    {
                        case 'b':
                            englishParsingOut.Append("causal\0".toCharArray());
                            break;
                        case 'e':
                            englishParsingOut.Append("equative\0".toCharArray());
                            break;
                        case 'l':
                            englishParsingOut.Append("locational\0".toCharArray());
                            break;
                        case 'n':
                            englishParsingOut.Append("resultative\0".toCharArray());
                            break;
                        case 'p':
                            englishParsingOut.Append("comparative\0".toCharArray());
                            break;
                        case 'q':
                            englishParsingOut.Append("concessive\0".toCharArray());
                            break;
                        case 'r':
                            englishParsingOut.Append("recitative\0".toCharArray());
                            break;
                        case 's':
                            englishParsingOut.Append("conditional\0".toCharArray());
                            break;
                        case 't':
                            englishParsingOut.Append("temporal\0".toCharArray());
                            break;
                        case 'u':
                            englishParsingOut.Append("purposive\0".toCharArray());
                            break;
                        default:
                                englishParsingOut.Append("interpretation unknown\0".toCharArray());
                            break;
                    }
                }
            }
            else
            {
                englishParsingOut.Append("interpretation unknown\0".toCharArray());
            }
            break;
        case 'd':
            englishParsingOut.Append("adverb, \0".toCharArray());
            
            // The degree letter normally sits at index 3, and a '%' at index 1 moves it to index
            // 2. A one-character code "d" yields just "adverb" once the trailing separator is
            // dropped.
            short indexToCheckForComparativeSuperlative = 3;
            
            if (toParse.Length() > 1)
            {
                switch(toParse.CharAt(1))
                {
                    case 'd':
                        englishParsingOut.Append("demonstration, \0".toCharArray());
                        break;
                    case 'f':
                        englishParsingOut.Append("frequency, \0".toCharArray());
                        break;
                    case 'i':
                        englishParsingOut.Append("intensity, \0".toCharArray());
                        break;
                    case 'l':
                        englishParsingOut.Append("place, \0".toCharArray());
                        break;
                    case 'n':
                        englishParsingOut.Append("sequence, \0".toCharArray());
                        break;
                    case 'p':
                        englishParsingOut.Append("proper, \0".toCharArray());
                        break;
                    case 's':
                        englishParsingOut.Append("similarity, \0".toCharArray());
                        break;
                    case 't':
                        englishParsingOut.Append("temporal, \0".toCharArray());
                        break;
                    case '%':
                        indexToCheckForComparativeSuperlative = 2;
                        break;
                    default:
                            englishParsingOut.Append("interpretation unknown\0".toCharArray());
                        break;        
                }
                // The degree is optional. Any character present at that index other than 'c' or
                // 's' is reported as unknown.
                if (toParse.Length() > indexToCheckForComparativeSuperlative)
                {
                    if (toParse.CharAt(indexToCheckForComparativeSuperlative) == 'c')
                    {
                        englishParsingOut.Append("comparative\0".toCharArray());
                    }
                    else if (toParse.CharAt(indexToCheckForComparativeSuperlative) == 's')
                    {
                        englishParsingOut.Append("superlative\0".toCharArray());
                    }
                    else
                    {
                        englishParsingOut.Append("interpretation unknown\0".toCharArray());
                    }
                }
            }
            break;
        case 'i':
            // This label has no trailing separator, so the final trim leaves it unchanged.
            englishParsingOut.Append("interjection\0".toCharArray());
            break;
        case 'n':
            englishParsingOut.Append("noun, \0".toCharArray());
            
            // A 'p' at index 1 marks a proper noun and shifts case, gender and number from 2 to 4
            // over to 3 to 5. For example, "n-nms" becomes "noun, nominative, masculine,
            // singular".
            if (toParse.CharAt(1) == 'p')
            {
                englishParsingOut.Append("proper, \0".toCharArray());
                parseCase(toParse.CharAt(3), englishParsingOut);
                parseGender(toParse.CharAt(4), englishParsingOut);
                parseNumber(toParse.CharAt(5), englishParsingOut);
            }
            else
            {
                parseCase(toParse.CharAt(2), englishParsingOut);
                parseGender(toParse.CharAt(3), englishParsingOut);
                parseNumber(toParse.CharAt(4), englishParsingOut);
            }
            break;
        case 'o':
            englishParsingOut.Append("preposition, \0".toCharArray());
            
            // With '%' at index 1, the governed case letter is at index 2 and five letters are
            // recognised. Otherwise the preposition is reported as improper, its case letter is
            // read at index 3, and only dative and genitive are recognised.
            if (toParse.CharAt(1) == '%')
            {
                switch (toParse.CharAt(2))
                {
                    case 'a':
                        englishParsingOut.Append("governing an accusative\0".toCharArray());
                        break;
                    case 'd':
                        englishParsingOut.Append("governing a dative\0".toCharArray());
                        break;
                    case 'g':
                        englishParsingOut.Append("governing a genitive\0".toCharArray());
                        break;
                    case 'n':
                        englishParsingOut.Append("governing a nominative\0".toCharArray());
                        break;
                    case 'x':
                        englishParsingOut.Append("governing no case\0".toCharArray());
                        break;
                    default:
                            englishParsingOut.Append("interpretation unknown\0".toCharArray());
                        break;
                }
            }
            else
            {
                englishParsingOut.Append("improper, \0".toCharArray());
                switch (toParse.CharAt(3))
                {
                    case 'd':
                        englishParsingOut.Append("governing a dative\0".toCharArray());
                        break;
                    case 'g':
                        englishParsingOut.Append("governing a genitive\0".toCharArray());
                        break;
                    default:
                            englishParsingOut.Append("interpretation unknown\0".toCharArray());
                        break;
                }
            }        
            break;
        // With documentVersion at 1 or below, a leading 'p' has already become 'o'. This branch is
        // therefore reached only for larger versions, or when the code follows a stripped leading
        // 's'.
        case 'p':
            englishParsingOut.Append("pronoun, \0".toCharArray());
            
            // Index 1 picks the pronoun kind. Reciprocal, demonstrative, interrogative,
            // correlative and indefinite read case, gender and number at 3 to 5. Reflexive puts
            // person at 3 and moves the rest to 4 to 6. An unrecognised kind appends nothing more,
            // leaving "pronoun" after the trim.
            switch (toParse.CharAt(1))
            {
                case 'c':
                    englishParsingOut.Append("reciprocal, \0".toCharArray());
                    parseCase(toParse.CharAt(3), englishParsingOut);
                    parseGender(toParse.CharAt(4), englishParsingOut);
                    parseNumber(toParse.CharAt(5), englishParsingOut);
                    break;
                case 'd':
                    englishParsingOut.Append("demonstrative, \0".toCharArray());
                    parseCase(toParse.CharAt(3), englishParsingOut);
                    parseGender(toParse.CharAt(4), englishParsingOut);
                    parseNumber(toParse.CharAt(5), englishParsingOut);
                    break;
                case 'f':
                    englishParsingOut.Append("reflexive, \0".toCharArray());
                    parsePerson(toParse.CharAt(3), englishParsingOut);
                    parseCase(toParse.CharAt(4), englishParsingOut);
                    parseGender(toParse.CharAt(5), englishParsingOut);
                    parseNumber(toParse.CharAt(6), englishParsingOut);
                    break;
                case 'i':
                    englishParsingOut.Append("interrogative, \0".toCharArray());
                    parseCase(toParse.CharAt(3), englishParsingOut);
                    parseGender(toParse.CharAt(4), englishParsingOut);
                    parseNumber(toParse.CharAt(5), englishParsingOut);
                    break;
                case 'k':
                    englishParsingOut.Append("correlative, \0".toCharArray());
                    parseCase(toParse.CharAt(3), englishParsingOut);
                    parseGender(toParse.CharAt(4), englishParsingOut);
                    parseNumber(toParse.CharAt(5), englishParsingOut);
                    break;
                case 'p':
                    englishParsingOut.Append("personal, \0".toCharArray());
                    // An 'i' at index 2 marks intensive, which has no person and reads case,
                    // gender and number at 4 to 6. Otherwise person is at 3 and case at 4.
                    if (toParse.CharAt(2) == 'i')
                    {
                        englishParsingOut.Append("intensive, \0".toCharArray());
                        parseCase(toParse.CharAt(4), englishParsingOut);
                        parseGender(toParse.CharAt(5), englishParsingOut);
                        parseNumber(toParse.CharAt(6), englishParsingOut);
                    }
                    else
                    {
                        parsePerson(toParse.CharAt(3), englishParsingOut);
                        parseCase(toParse.CharAt(4), englishParsingOut);
                        // Gender is optional for plain personal pronouns: a code of 7 or more
                        // characters has gender at 5 and number at 6, and a shorter one has number
                        // at 5. With documentVersion above 1, "pp-1ns" (6 characters) gives
                        // "pronoun, personal, first, nominative, singular".
                        if (toParse.Length() >= 7)
                        {
                            parseGender(toParse.CharAt(5), englishParsingOut);
                            parseNumber(toParse.CharAt(6), englishParsingOut);
                        }
                        else
                        {
                            parseNumber(toParse.CharAt(5), englishParsingOut);
                        }
                    }
                    break;
                case 'r':
                    englishParsingOut.Append("relative, \0".toCharArray());
                    // An 'i' at index 2 marks an indefinite relative, read at 4 to 6. Otherwise
                    // case, gender and number sit at 3 to 5.
                    if (toParse.CharAt(2) == 'i')
                    {
                        englishParsingOut.Append("indefinite, \0".toCharArray());
                        parseCase(toParse.CharAt(4), englishParsingOut);
                        parseGender(toParse.CharAt(5), englishParsingOut);
                        parseNumber(toParse.CharAt(6), englishParsingOut);
                    }
                    else
                    {
                        parseCase(toParse.CharAt(3), englishParsingOut);
                        parseGender(toParse.CharAt(4), englishParsingOut);
                        parseNumber(toParse.CharAt(5), englishParsingOut);
                    }
                    break;
                case 'x':
                    englishParsingOut.Append("indefinite, \0".toCharArray());
                    parseCase(toParse.CharAt(3), englishParsingOut);
                    parseGender(toParse.CharAt(4), englishParsingOut);
                    parseNumber(toParse.CharAt(5), englishParsingOut);
                    break;
                default:
                    break;
            }
            break;
        case 'q':
            englishParsingOut.Append("particle, \0".toCharArray());
            // The subtype letter at index 2 is optional; a code of 2 or fewer characters gives
            // just "particle".
            if (toParse.Length() > 2)
            {
                switch(toParse.CharAt(2))
                {
                    case 'a':
                        englishParsingOut.Append("Aramaic word transliterated\0".toCharArray());
                        break;
                    case 'c':
                        englishParsingOut.Append("comparative\0".toCharArray());
                        break;
                    case 'd':
                        englishParsingOut.Append("disjunctive\0".toCharArray());
                        break;
                    case 'g':
                        englishParsingOut.Append("contingent\0".toCharArray());
                        break;
                    case 'h':
                        englishParsingOut.Append("Hebrew word transliterated\0".toCharArray());
                        break;
                    case 'i':
                        englishParsingOut.Append("interrogative\0".toCharArray());
                        break;
                    case 'l':
                        englishParsingOut.Append("alternating\0".toCharArray());
                        break;
                    case 'm':
                        englishParsingOut.Append("emphatic\0".toCharArray());
                        break;
                    case 'n':
                        englishParsingOut.Append("negative\0".toCharArray());
                        break;
                    case 'q':
                        englishParsingOut.Append("indefinite\0".toCharArray());
                        break;
                    case 'u':
                        englishParsingOut.Append("hypothetical\0".toCharArray());
                        break;
                    default:
                            englishParsingOut.Append("interpretation unknown\0".toCharArray());
                        break;
                }
            }
            break;
        case 'r':
            englishParsingOut.Append("article, \0".toCharArray());
            // Articles have no subtype, so case, gender and number sit at fixed indexes 2 to 4.
            parseCase(toParse.CharAt(2), englishParsingOut);
            parseGender(toParse.CharAt(3), englishParsingOut);
            parseNumber(toParse.CharAt(4), englishParsingOut);
            break;
        case 'v':
            englishParsingOut.Append("verb, \0".toCharArray());
            
            // nextCharacterIndex walks the verb code: tense at 2, voice at 3 and mood at 4. It
            // then moves past the mood-specific fields so that the optional '2' marker can be
            // found.
            short nextCharacterIndex = 2;
            switch (toParse.CharAt(nextCharacterIndex))
            {
                case 'a':
                    englishParsingOut.Append("aorist, \0".toCharArray());
                    break;
                case 'f':
                    englishParsingOut.Append("future, \0".toCharArray());
                    break;
                case 'i':
                    englishParsingOut.Append("imperfect, \0".toCharArray());
                    break;
                case 'l':
                    englishParsingOut.Append("pluperfect, \0".toCharArray());
                    break;
                case 'p':
                    englishParsingOut.Append("present, \0".toCharArray());
                    break;
                case 'r':
                    englishParsingOut.Append("perfect, \0".toCharArray());
                    break;
                case 'z':
                    englishParsingOut.Append("future perfect, \0".toCharArray());
                    break;
                default:
                        englishParsingOut.Append("interpretation unknown\0".toCharArray());
                    break;
            }
            
            nextCharacterIndex++;
            switch (toParse.CharAt(nextCharacterIndex))
            {
                case 'a':
                    englishParsingOut.Append("active, \0".toCharArray());
                    break;
                case 'm':
                    englishParsingOut.Append("middle, \0".toCharArray());
                    break;
                case 'p':
                    englishParsingOut.Append("passive, \0".toCharArray());
                    break;
                case 'x':
                    englishParsingOut.Append("no voice, \0".toCharArray());
                    break;
                default:
                        englishParsingOut.Append("interpretation unknown\0".toCharArray());
                    break;
            }
            
            nextCharacterIndex++;
            boolean doPersonNumber = true;
            switch (toParse.CharAt(nextCharacterIndex))
            {
                case 'i':
                    englishParsingOut.Append("indicative, \0".toCharArray());
                    break;
                case 'm':
                    englishParsingOut.Append("imperative, \0".toCharArray());
                    break;
                case 'n':
                    englishParsingOut.Append("infinitive, \0".toCharArray());
                    // Infinitives have no person or number. The index moves from 4 to 6, where a
                    // '2' marker may follow.
                    nextCharacterIndex += 2;
                    doPersonNumber = false;
                    break;
                case 'o':
                    englishParsingOut.Append("optative, \0".toCharArray());
                    break;
                case 'p':
                    englishParsingOut.Append("participle, \0".toCharArray());
                    // Participles carry case, gender and number at mood index + 2 to + 4, which is
                    // 6 to 8. The index then moves from 4 to 10.
                    parseCase(toParse.CharAt(nextCharacterIndex + 2), englishParsingOut);
                    parseGender(toParse.CharAt(nextCharacterIndex + 3), englishParsingOut);
                    parseNumber(toParse.CharAt(nextCharacterIndex + 4), englishParsingOut);
                    nextCharacterIndex += 6;
                    doPersonNumber = false;
                    break;
                case 's':
                    englishParsingOut.Append("subjunctive, \0".toCharArray());
                    break;
                default:
                        englishParsingOut.Append("interpretation unknown\0".toCharArray());
                        // An unknown mood is skipped like an infinitive: no person or number is
                        // read, and the marker check looks at index 6.
                        nextCharacterIndex += 2;
                        doPersonNumber = false;
                    break;
            }
            
            // Finite moods read person at mood index + 2 and number at + 3, then move the index
            // from 4 to 9. For "v-pai-3s" this gives "verb, present, active, indicative, third,
            // singular"; with 8 characters, the '2' check is not reached.
            if (doPersonNumber)
            {
                parsePerson(toParse.CharAt(nextCharacterIndex + 2), englishParsingOut);
                parseNumber(toParse.CharAt(nextCharacterIndex + 3), englishParsingOut);
                nextCharacterIndex += 5;
            }
            
            // The '2' tense marker is optional and is examined only when the code reaches that
            // index. Its label carries no separator, so it ends the text as is.
            if (toParse.Length() > nextCharacterIndex)
            {
                if (toParse.CharAt(nextCharacterIndex) == '2')
                {
                    englishParsingOut.Append("second (of tense)\0".toCharArray());
                    nextCharacterIndex++;
                }
            }
            
            break;
        default:
                englishParsingOut.Append("interpretation unknown\0".toCharArray());
            break;
        }
        
        // Drop a trailing ", " separator
        int length = englishParsingOut.Length();
        // Helper labels end in ", " while terminal labels such as "comparative" or "interpretation
        // unknown" do not, so only a real separator in the last two characters is cut. For
        // example, "noun, nominative, masculine, singular, " loses its final two characters.
        if (englishParsingOut.CharAt(length - 2) == ',' && englishParsingOut.CharAt(length - 1) == ' ')
        {
            englishParsingOut.SetToSubstring(0, englishParsingOut.Length() - 2);
        }
        
        return englishParsingOut;
    }
    
    /**
     * Shared by the adjective, noun, pronoun, article and participle branches. A recognised letter
     * adds its case name plus ", " so the next label follows cleanly; any other character adds
     * "interpretation unknown" with no separator.
     */
    public void parseCase(char caseChar, otString englishParsingOut)
    {
        switch (caseChar)
        {
            case 'a':
                englishParsingOut.Append("accusative, \0".toCharArray());
                break;
            case 'd':
                englishParsingOut.Append("dative, \0".toCharArray());
                break;
            case 'g':
                englishParsingOut.Append("genitive, \0".toCharArray());
                break;
            case 'n':
                englishParsingOut.Append("nominative, \0".toCharArray());
                break;
            case 'v':
                englishParsingOut.Append("vocative, \0".toCharArray());
                break;
            default:
                    englishParsingOut.Append("interpretation unknown\0".toCharArray());
                break;
        }
    }
    
    /**
     * Same pattern as parseCase: three gender letters map to labels ending in ", ", and any other
     * character appends "interpretation unknown".
     */
    public void parseGender(char gender, otString englishParsingOut)
    {
        switch (gender)
        {
            case 'f':
                englishParsingOut.Append("feminine, \0".toCharArray());
                break;
            case 'm':
                englishParsingOut.Append("masculine, \0".toCharArray());
                break;
            case 'n':
                englishParsingOut.Append("neuter, \0".toCharArray());
                break;
            default:
                    englishParsingOut.Append("interpretation unknown\0".toCharArray());
                break;
        }
    }
    
    /**
     * Recognises dual as well as singular and plural. Any other character appends "interpretation
     * unknown" without a separator.
     */
    public void parseNumber(char number, otString englishParsingOut)
    {
        switch (number)
        {
            case 'd':
                englishParsingOut.Append("dual, \0".toCharArray());
                break;
            case 'p':
                englishParsingOut.Append("plural, \0".toCharArray());
                break;
            case 's':
                englishParsingOut.Append("singular, \0".toCharArray());
                break;
            default:
                    englishParsingOut.Append("interpretation unknown\0".toCharArray());
                break;
        }
    }
    
    /**
     * Person is given as the digits '1', '2' or '3', not letters. Anything else appends
     * "interpretation unknown". It is used by reflexive and personal pronouns and by finite verb
     * moods.
     */
    public void parsePerson(char person, otString englishParsingOut)
    {
        switch (person)
        {
            case '1':
                englishParsingOut.Append("first, \0".toCharArray());
                break;
            case '2':
                englishParsingOut.Append("second, \0".toCharArray());
                break;
            case '3':
                englishParsingOut.Append("third, \0".toCharArray());
                break;
            default:
                    englishParsingOut.Append("interpretation unknown\0".toCharArray());
                break;
        }
    }
}
