/*
 * Turns a compact morphology code such as "VAAI3S" into a comma-separated English description such
 * as "verb, aorist, active, indicative, third person, singular". parse reads position 0 as the
 * part of speech and appends a label. It then passes later characters, by fixed index, to the
 * case, gender, number, person and degree helpers. Each helper appends one fragment to the same
 * output buffer. Most fragments end in ", ", so parse trims one trailing separator before
 * returning that buffer.
 */
package core.otBook.parsingInfo;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * Besides parse, the fragment helpers are public, so a caller can append a single fragment such as
 * a case name to its own buffer.
 */
public class NewMounceParsing extends otObject implements Parsing {
    /**
     * Defaults to 1; the accessor pair below reads and replaces it with no range check, and parse
     * never consults it.
     */
    private int documentVersion = 1;

    /**
     * Both name methods build the same characters, ending in a NUL character, as a new array on
     * every call.
     */
    static public char[] ClassName() { return "NewMounceParsing\0".toCharArray(); }
    public char[] GetClassName() { return "NewMounceParsing\0".toCharArray(); }

    public int getDocumentVersion() {
        return documentVersion;
    }

    public void setDocumentVersion(int docVersion) {
        documentVersion = docVersion;
    }

    /**
     * The returned object is englishParsingOut itself, so result and argument are one buffer. For
     * example, "AGFSM" traces as adjective, then G genitive, F feminine, S singular and M
     * comparative, giving "adjective, genitive, feminine, singular, comparative".
     */
    public otString parse(otString toParse, otString englishParsingOut)
    {
        // Clearing first lets a caller reuse one buffer across calls without earlier text carrying
        // over.
        englishParsingOut.Clear();
        switch (toParse.CharAt(0))
        {
            case 'A':
                englishParsingOut.Append("adjective, \0".toCharArray());
                parseCase(toParse.CharAt(1), englishParsingOut);
                parseGender(toParse.CharAt(2), englishParsingOut);
                parseNumber(toParse.CharAt(3), englishParsingOut);
                // The degree letter is optional, so a four-character adjective code stops after
                // number. Degree is the last fragment here, which is why parseDegree appends no
                // separator.
                if (toParse.Length() > 4)	parseDegree(toParse.CharAt(4), englishParsingOut);
                break;
            case 'C':
                englishParsingOut.Append("conjunction, \0".toCharArray());
                break;
            case 'D':
                englishParsingOut.Append("adverb, \0".toCharArray());
                // A bare "D" appends only "adverb, ", and the final trim turns that into "adverb".
                if (toParse.Length() > 1)	parseDegree(toParse.CharAt(1), englishParsingOut);
                break;
            case 'I':
                englishParsingOut.Append("interjection\0".toCharArray());
                break;
            case 'M':
                englishParsingOut.Append("article, \0".toCharArray());
                parseCase(toParse.CharAt(1), englishParsingOut);
                parseGender(toParse.CharAt(2), englishParsingOut);
                parseNumber(toParse.CharAt(3), englishParsingOut);
                break;
            case 'N':
                englishParsingOut.Append("noun, \0".toCharArray());
                parseCase(toParse.CharAt(1), englishParsingOut);
                parseGender(toParse.CharAt(2), englishParsingOut);
                parseNumber(toParse.CharAt(3), englishParsingOut);
                break;
            case 'O':
                englishParsingOut.Append("pronoun, \0".toCharArray());
                parseCase(toParse.CharAt(1), englishParsingOut);
                parseGender(toParse.CharAt(2), englishParsingOut);
                parseNumber(toParse.CharAt(3), englishParsingOut);
                // Person is optional for pronouns. "OG-S1" gives "pronoun, genitive, singular,
                // first person", because the '-' gender appends nothing.
                if (toParse.Length() > 4)	parsePerson(toParse.CharAt(4), englishParsingOut);
                break;
            case 'P':
                englishParsingOut.Append("preposition, \0".toCharArray());
                // Only position 1 is read for prepositions, so "PG" yields "preposition, governing
                // a genitive".
                switch (toParse.CharAt(1))
                {
                    case 'A':
                        englishParsingOut.Append("governing an accusative\0".toCharArray());
                        break;
                    case 'D':
                        englishParsingOut.Append("governing a dative\0".toCharArray());
                        break;
                    case 'G':
                        englishParsingOut.Append("governing a genitive\0".toCharArray());
                        break;
                    case 'N':
                        englishParsingOut.Append("governing a nominative\0".toCharArray());
                        break;
                    default:
                        englishParsingOut.Append("interpretation unknown\0".toCharArray());
                        break;
                }
                break;
            case 'Q':
                englishParsingOut.Append("particle\0".toCharArray());
                break;
            case 'S':
                englishParsingOut.Append("Crasis, \0".toCharArray());
                // Case, gender and number are added only when the code is at least four
                // characters long. Otherwise the output is just "Crasis".
                if (toParse.Length() > 3)
                {
                    parseCase(toParse.CharAt(1), englishParsingOut);
                    parseGender(toParse.CharAt(2), englishParsingOut);
                    parseNumber(toParse.CharAt(3), englishParsingOut);
                }
                break;
            case 'V':
            {
                // We start out assuming it's a finite verb, and that we can perform a person-number parsing.
                boolean doPersonNumber = true;
                englishParsingOut.Append("verb, \0".toCharArray());
                // Positions 1, 2 and 3 hold tense, voice and mood, and each appends exactly one
                // fragment.
                switch (toParse.CharAt(1))
                {
                    case 'A':
                        englishParsingOut.Append("aorist, \0".toCharArray());
                        break;
                    case 'F':
                        englishParsingOut.Append("future, \0".toCharArray());
                        break;
                    case 'I':
                        englishParsingOut.Append("imperfect, \0".toCharArray());
                        break;
                    case 'L':
                        englishParsingOut.Append("pluperfect, \0".toCharArray());
                        break;
                    case 'P':
                        englishParsingOut.Append("present, \0".toCharArray());
                        break;
                    case 'R':
                        englishParsingOut.Append("perfect, \0".toCharArray());
                        break;
                    default:
                        englishParsingOut.Append("interpretation unknown, \0".toCharArray());
                        break;
                }
                switch (toParse.CharAt(2))
                {
                    case 'A':
                        englishParsingOut.Append("active, \0".toCharArray());
                        break;
                    case 'M':
                        englishParsingOut.Append("middle, \0".toCharArray());
                        break;
                    case 'P':
                        englishParsingOut.Append("passive, \0".toCharArray());
                        break;
                    default:
                        englishParsingOut.Append("interpretation unknown, \0".toCharArray());
                        break;
                }

                // The mood decides what follows it: a participle takes case, gender and number
                // from positions 4 to 6, an infinitive takes nothing more, and the other known
                // moods take person and number from positions 4 and 5.
                switch (toParse.CharAt(3))
                {
                    case 'I':
                        englishParsingOut.Append("indicative, \0".toCharArray());
                        break;
                    case 'M':
                        englishParsingOut.Append("imperative, \0".toCharArray());
                        break;
                    case 'N':
                        englishParsingOut.Append("infinitive, \0".toCharArray());
                        // Infinitives carry no person or number, so "VPAN" ends as "verb, present,
                        // active, infinitive".
                        doPersonNumber = false;
                        break;
                    case 'O':
                        englishParsingOut.Append("optative, \0".toCharArray());
                        break;
                    case 'P':
                        englishParsingOut.Append("participle, \0".toCharArray());
                        // Participles are declined like nouns, so "VPAPNMS" gives "verb, present,
                        // active, participle, nominative, masculine, singular".
                        parseCase(toParse.CharAt(4), englishParsingOut);
                        parseGender(toParse.CharAt(5), englishParsingOut);
                        parseNumber(toParse.CharAt(6), englishParsingOut);
                        doPersonNumber = false;
                        break;
                    case 'S':
                        englishParsingOut.Append("subjunctive, \0".toCharArray());
                        break;
                    default:
                        englishParsingOut.Append("interpretation unknown\0".toCharArray());
                        // An unrecognised mood stops the verb here and reads neither position 4
                        // nor 5.
                        doPersonNumber = false;
                        break;
                }
                // For "VAAI3S", the flag is still true after indicative, so '3' adds "third
                // person, " and 'S' adds "singular, ".
                if (doPersonNumber) {
                    parsePerson(toParse.CharAt(4), englishParsingOut);
                    parseNumber(toParse.CharAt(5), englishParsingOut);
                }
                break;
            }
            default:
                englishParsingOut.Append("interpretation unknown\0".toCharArray());
                break;
        }

        // trim off trailing comma-space if any
        final int length = englishParsingOut.Length();
        // The last fragment usually leaves a dangling ", ". Removing the final two characters
        // turns "noun, dative, neuter, plural, " into "noun, dative, neuter, plural". Output that
        // ends in a bare word such as "particle" or "comparative" fails the check and is returned
        // unchanged.
        if (englishParsingOut.CharAt(length - 2) == ',' &&
                englishParsingOut.CharAt(length - 1) == ' ')
            englishParsingOut.SetToSubstring(0, englishParsingOut.Length() - 2);
        return englishParsingOut;
    }

    /**
     * Shared by nouns, adjectives, articles, pronouns, crasis and participles; each recognised
     * letter appends one case name followed by a separator.
     */
    public void parseCase(char _case, otString englishParsingOut)
    {
        switch (_case)
        {
            case 'A':
                englishParsingOut.Append("accusative, \0".toCharArray());
                break;
            case 'D':
                englishParsingOut.Append("dative, \0".toCharArray());
                break;
            case 'G':
                englishParsingOut.Append("genitive, \0".toCharArray());
                break;
            case 'N':
                englishParsingOut.Append("nominative, \0".toCharArray());
                break;
            case 'V':
                englishParsingOut.Append("vocative, \0".toCharArray());
                break;
            default:
                englishParsingOut.Append("interpretation unknown\0".toCharArray());
                break;
        }
    }

    public void parseGender(char gender, otString englishParsingOut)
    {
        // '-' marks a code position with no gender and appends nothing, so the output runs
        // straight from case to number.
        switch (gender)
        {
            case '-':
                // do nothing;
                break;
            case 'F':
                englishParsingOut.Append("feminine, \0".toCharArray());
                break;
            case 'M':
                englishParsingOut.Append("masculine, \0".toCharArray());
                break;
            case 'N':
                englishParsingOut.Append("neuter, \0".toCharArray());
                break;
            default:
                englishParsingOut.Append("interpretation unknown\0".toCharArray());
                break;
        }
    }

    public void parseNumber(char number, otString englishParsingOut)
    {
        // Number is the final fragment for nouns, articles and finite verbs, so its separator is
        // the one the trim in parse most often removes.
        switch (number)
        {
            case 'P':
                englishParsingOut.Append("plural, \0".toCharArray());
                break;
            case 'S':
                englishParsingOut.Append("singular, \0".toCharArray());
                break;
            default:
                englishParsingOut.Append("interpretation unknown\0".toCharArray());
                break;
        }
    }

    public void parsePerson(char person, otString englishParsingOut)
    {
        // The person codes are the characters '1' to '3', not numeric values.
        switch (person)
        {
            case '1':
                englishParsingOut.Append("first person, \0".toCharArray());
                break;
            case '2':
                englishParsingOut.Append("second person, \0".toCharArray());
                break;
            case '3':
                englishParsingOut.Append("third person, \0".toCharArray());
                break;
            default:
                englishParsingOut.Append("interpretation unknown\0".toCharArray());
                break;
        }
    }

    public void parseDegree(char degree, otString englishParsingOut)
    {
        // Adjective and adverb codes end with degree, so these fragments carry no trailing
        // separator: 'M' gives comparative and 'S' gives superlative.
        switch (degree)
        {
            case 'M':
                englishParsingOut.Append("comparative\0".toCharArray());
                break;
            case 'S':
                englishParsingOut.Append("superlative\0".toCharArray());
                break;
            default:
                englishParsingOut.Append("interpretation unknown\0".toCharArray());
                break;
        }
    }
}
