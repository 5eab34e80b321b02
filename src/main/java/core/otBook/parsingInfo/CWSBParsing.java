/*
 * Turns a compact morphology tag such as "NT_aina,pl" into readable, marked-up English. parse
 * drops the three-character prefix and splits the rest on commas. It replaces each recognised code
 * with a description from the hebrewGreekConvention table and joins the results with "; ". Whether
 * the tag began with "NT_" decides which list of codes is searched, so the same code can give
 * different text for a Greek and a Hebrew tag. A trailing '*' on a code adds an " [irregular]"
 * marker. The parseCase, parseGender, parseNumber and parsePerson helpers separately append single
 * English words for one-character codes, and parse does not call them.
 */
package core.otBook.parsingInfo;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * Keeps no per-call state in fields: parse works only with its two arguments, the local morph
 * buffer and the description table. One instance can therefore translate many tags in turn. The
 * table is an instance field initialiser, so each new CWSBParsing builds its own set of 205 char
 * arrays when it is constructed.
 */
public class CWSBParsing extends otObject implements Parsing{

    /**
     * Starts at 1 in the constructor and is read back only through getDocumentVersion. Neither
     * parse nor the four helpers consult it, so changing it alters no output produced by this
     * class.
     */
    private int documentVersion;

    /**
     * Field initialisers run before this body, so the description table is complete by the time
     * the version is set. No further setup is required before parse or the helpers are called.
     */
    public CWSBParsing(){
        // Default version for a new instance; setDocumentVersion can replace it at any time
        // without affecting translation.
        documentVersion = 1;
    }

    /**
     * Static name lookup usable without an instance. The literal carries a trailing NUL, as every
     * char-array literal in this class does. The eleven letters of the name therefore give a
     * 12-element array, and toCharArray hands back a fresh array on each call, so a caller may
     * modify the result without affecting later calls.
     */
    public static char [] ClassName() {

        // The "\0" makes the final element index 11 a NUL, matching the terminator convention of
        // the table entries and the code literals used in parse.
        return "CWSBParsing\0".toCharArray();
    }

    /**
     * Instance form of ClassName, so code holding only an object reference gets the same
     * 12-element NUL-terminated name.
     */
    public char [] GetClassName() {

        // Delegates rather than repeating the literal, so the static and instance names cannot
        // drift apart.
        return ClassName() ;
    }

    /**
     * Returns whatever was last stored, 1 unless setDocumentVersion was called.
     */
    public int getDocumentVersion() {
        return documentVersion;
    }

    /**
     * Accepts any int, including zero or negatives, with no range check; the stored value has no
     * effect on parse or the helpers.
     */
    public void setDocumentVersion(int documentVersion) {
        // Plain overwrite; no other field depends on this value.
        this.documentVersion = documentVersion;
    }

    // New Testament descriptions occupy indices 0-82, Old Testament descriptions 83-204
    char [] hebrewGreekConvention[] =
            { "<xf anchor=NT_004 docid=3109 type=navigation>Adverb</xf>\0".toCharArray(),
                    "<xf anchor=NT_025 docid=3109 type=navigation>articular infinitive with <i>dia</i></xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray(),
                    "<xf anchor=NT_027 docid=3109 type=navigation>articular infinitive with <i>en</i></xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray(),
                    "<xf anchor=NT_026 docid=3109 type=navigation>articular infinitive with <i>eis</i></xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray(),
                    "<xf anchor=NT_014 docid=3109 type=navigation>Aorist Infinitive Middle</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray(),
                    "<xf anchor=NT_015 docid=3109 type=navigation>Aorist Infinitive Passive</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=NT_007 docid=3109 type=navigation>Aorist Imperative Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>)\0".toCharArray(),
                    "<xf anchor=NT_028 docid=3109 type=navigation>articular infinitive with <i>met`</i></xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray(),
                    "<xf anchor=NT_010 docid=3109 type=navigation>Aorist Indicative Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>)\0".toCharArray(),
                    "<xf anchor=NT_013 docid=3109 type=navigation>Aorist Infinitive Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>)\0".toCharArray(),
                    "<xf anchor=NT_011 docid=3109 type=navigation>Aorist Indicative Middle</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray(),
                    "<xf anchor=NT_012 docid=3109 type=navigation>Aorist Indicative Passive</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=NT_029 docid=3109 type=navigation>articular infinitive with <i>pro</i></xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray(),
                    "<xf anchor=NT_008 docid=3109 type=navigation>Aorist Imperative Middle</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray(),
                    "<xf anchor=NT_009 docid=3109 type=navigation>Aorist Imperative Passive</xf> (<i>see:</i> <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=NT_030 docid=3109 type=navigation>articular infinitive with <i>pros</i></xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray(),
                    "<xf anchor=NT_002 docid=3109 type=navigation>Adjective</xf>\0".toCharArray(),
                    "<xf anchor=NT_003 docid=3109 type=navigation>Adjectival Noun</xf> (also see <xf anchor=NT_002 docid=3109 type=navigation>Adjective</xf>, <xf anchor=NT_051 docid=3109 type=navigation>Noun</xf>)\0".toCharArray(),
                    "<xf anchor=NT_005 docid=3109 type=navigation>Anarthrous</xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>)\0".toCharArray(),
                    "<xf anchor=NT_016 docid=3109 type=navigation>Aorist Middle</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray(),
                    "<xf anchor=NT_012 docid=3109 type=navigation>Aorist Indicative Passive</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray(),
                    "<xf anchor=NT_020 docid=3109 type=navigation>Aorist Subjunctive</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_007 docid=3109 type=navigation>Aorist Imperative Active</xf>, <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>, <xf anchor=NT_094 docid=3109 type=navigation>Subjunctive Mood</xf>)\0".toCharArray(),
                    "<xf anchor=NT_017 docid=3109 type=navigation>Aorist Participle Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>)\0".toCharArray(),
                    "<xf anchor=NT_018 docid=3109 type=navigation>Aorist Participle Middle</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>)\0".toCharArray(),
                    "<xf anchor=NT_019 docid=3109 type=navigation>Aorist Participle Passive</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf> (also see <xf anchor=NT_005 docid=3109 type=navigation>Anarthrous</xf>)\0".toCharArray(),
                    "<xf anchor=NT_021 docid=3109 type=navigation>Aorist Subjunctive Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_094 docid=3109 type=navigation>Subjunctive Mood</xf>)\0".toCharArray(),
                    "<xf anchor=NT_022 docid=3109 type=navigation>Aorist Subjunctive Middle</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_094 docid=3109 type=navigation>Subjunctive Mood</xf>)\0".toCharArray(),
                    "<xf anchor=NT_023 docid=3109 type=navigation>Aorist Subjunctive Passive</xf> (also see <xf anchor=NT_006 docid=3109 type=navigation>Aorist Tense</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_094 docid=3109 type=navigation>Subjunctive Mood</xf>)\0".toCharArray(),
                    "<xf anchor=NT_031 docid=3109 type=navigation>Comparative Degree</xf>\0".toCharArray(),
                    "<xf anchor=NT_032 docid=3109 type=navigation>Demonstrative Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=NT_033 docid=3109 type=navigation>Emphatic Future Negative</xf>\0".toCharArray(),
                    "<xf anchor=NT_034 docid=3109 type=navigation>Emphatic Personal Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=NT_039 docid=3109 type=navigation>Future Infinitive Middle</xf> (also see <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray(),
                    "<xf anchor=NT_038 docid=3109 type=navigation>Future Infinitive Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>)\0".toCharArray(),
                    "<xf anchor=NT_036 docid=3109 type=navigation>Future Middle</xf> (also see <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>)\0".toCharArray(),
                    "<xf anchor=NT_037 docid=3109 type=navigation>Future Passive</xf> (also see <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=NT_040 docid=3109 type=navigation>Future Participle Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>)\0".toCharArray(),
                    "<xf anchor=NT_041 docid=3109 type=navigation>Future Participle Middle</xf> (also see <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>)\0".toCharArray(),
                    "<xf anchor=NT_042 docid=3109 type=navigation>Future Participle Passive</xf> (also see <xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=NT_035 docid=3109 type=navigation>Future Active</xf>\0".toCharArray(),
                    "<xf anchor=NT_048 docid=3109 type=navigation>Indefinite Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=NT_047 docid=3109 type=navigation>Infinitive</xf> (also see <xf anchor=NT_024 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>)\0".toCharArray(),
                    "<xf anchor=NT_049 docid=3109 type=navigation>Interrogative Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=NT_044 docid=3109 type=navigation>Imperfect Tense</xf>\0".toCharArray(),
                    "<xf anchor=NT_051 docid=3109 type=navigation>Noun</xf>\0".toCharArray(),
                    "<xf anchor=NT_052 docid=3109 type=navigation>Cardinal Number</xf>\0".toCharArray(),
                    "<xf anchor=NT_054 docid=3109 type=navigation>Cardinal Number</xf> (also see <xf anchor=NT_004 docid=3109 type=navigation>Adverb</xf>)\0".toCharArray(),
                    "<xf anchor=NT_053 docid=3109 type=navigation>Ordinal Number</xf> (also see <xf anchor=NT_002 docid=3109 type=navigation>Adjective</xf>)\0".toCharArray(),
                    "<xf anchor=NT_055 docid=3109 type=navigation>Ordinal Number</xf> (also see <xf anchor=NT_002 docid=3109 type=navigation>Adjective</xf>, <xf anchor=NT_051 docid=3109 type=navigation>Noun</xf>)\0".toCharArray(),
                    "<xf anchor=NT_056 docid=3109 type=navigation>Optative Mood</xf>\0".toCharArray(),
                    "<xf anchor=NT_058 docid=3109 type=navigation>Present Active Participle</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>)\0".toCharArray(),
                    "<xf anchor=NT_063 docid=3109 type=navigation>Perfect Indicative Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_064 docid=3109 type=navigation>Perfect Indicative Middle</xf> (also see <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_062 docid=3109 type=navigation>Perfect Imperative Middle</xf> (also see <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_066 docid=3109 type=navigation>Perfect Infinitive Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_067 docid=3109 type=navigation>Perfect Infinitive Middle</xf> (also see <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_068 docid=3109 type=navigation>Perfect Infinitive Passive</xf> (also see <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_065 docid=3109 type=navigation>Perfect Indicative Passive</xf> (also see <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_070 docid=3109 type=navigation>Perfect Participle Middle</xf> (also see <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_069 docid=3109 type=navigation>Perfect Participle Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_071 docid=3109 type=navigation>Perfect Participle Passive</xf> (also see <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_061 docid=3109 type=navigation>Perfect Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_086 docid=3109 type=navigation>Present Infinitive Middle</xf> (also see <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_087 docid=3109 type=navigation>Present Infinitive Passive</xf> (also see <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_080 docid=3109 type=navigation>Present Imperative Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_081 docid=3109 type=navigation>Present Imperative Middle</xf> (also see <xf anchor=NT_043 docid=3109 type=navigation>Imperative Mood</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_082 docid=3109 type=navigation>Present Indicative Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_085 docid=3109 type=navigation>Present Infinitive Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_046 docid=3109 type=navigation>Infinitive</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_083 docid=3109 type=navigation>Present Indicative Middle</xf> (also see <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_084 docid=3109 type=navigation>Present Indicative Passive</xf> (also see <xf anchor=NT_045 docid=3109 type=navigation>Indicative Mood</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_075 docid=3109 type=navigation>Plural</xf>\0".toCharArray(),
                    "<xf anchor=NT_074 docid=3109 type=navigation>Pluperfect Tense</xf>\0".toCharArray(),
                    "<xf anchor=NT_076 docid=3109 type=navigation>Possessive Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=NT_059 docid=3109 type=navigation>Present Passive/Middle Participle</xf> (also see <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_057 docid=3109 type=navigation>Participle</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>)\0".toCharArray(),
                    "<xf anchor=NT_073 docid=3109 type=navigation>Personal Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=NT_077 docid=3109 type=navigation>Predicate Nominative</xf>\0".toCharArray(),
                    "<xf anchor=NT_078 docid=3109 type=navigation>Preposition</xf>\0".toCharArray(),
                    "<xf anchor=NT_088 docid=3109 type=navigation>Present Subjunctive Active</xf> (also see <xf anchor=NT_001 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>, <xf anchor=NT_094 docid=3109 type=navigation>Subjunctive Mood</xf>)\0".toCharArray(),
                    "<xf anchor=NT_089 docid=3109 type=navigation>Present Subjunctive Middle/Passive</xf> (also see <xf anchor=NT_050 docid=3109 type=navigation>Middle Voice</xf>, <xf anchor=NT_060 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=NT_079 docid=3109 type=navigation>Present Tense</xf>, <xf anchor=NT_094 docid=3109 type=navigation>Subjunctive Mood</xf>)\0".toCharArray(),
                    "<xf anchor=NT_090 docid=3109 type=navigation>Reciprocal Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=NT_092 docid=3109 type=navigation>Relative Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=NT_091 docid=3109 type=navigation>Reflexive Pronoun</xf> (also see <xf anchor=NT_072 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=NT_093 docid=3109 type=navigation>Singular</xf>\0".toCharArray(),
                    "<xf anchor=OT_005 docid=3109 type=navigation>Adverb</xf>\0".toCharArray(),
                    "<xf anchor=OT_004 docid=3109 type=navigation>Adjective</xf>\0".toCharArray(),
                    "<xf anchor=OT_008 docid=3109 type=navigation>Conjunction</xf> (also see <xf anchor=OT_104 docid=3109 type=navigation>Waw Conjunctive</xf>, <xf anchor=OT_105 docid=3109 type=navigation>Waw Consecutive</xf>)\0".toCharArray(),
                    "<xf anchor=OT_009 docid=3109 type=navigation>Construct</xf> (also see <xf anchor=OT_001 docid=3109 type=navigation>Absolute</xf>)\0".toCharArray(),
                    "<xf anchor=OT_010 docid=3109 type=navigation>Definite Article</xf> (also see <xf anchor=OT_011 docid=3109 type=navigation>Definite Article</xf>)\0".toCharArray(),
                    "<xf anchor=OT_011 docid=3109 type=navigation>Definite Article</xf> (also see <xf anchor=OT_010 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=OT_081 docid=3109 type=navigation>Prefixed Preposition</xf>, <xf anchor=OT_082 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray(),
                    "<xf anchor=OT_014 docid=3109 type=navigation>Dual</xf> (also see <xf anchor=OT_080 docid=3109 type=navigation>Plural</xf>)\0".toCharArray(),
                    "<xf anchor=OT_015 docid=3109 type=navigation>\"He\" Interrogative</xf>\0".toCharArray(),
                    "<xf anchor=OT_017 docid=3109 type=navigation>Hiphil Cohortative-Jussive</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>)\0".toCharArray(),
                    "<xf anchor=OT_019 docid=3109 type=navigation>Hiphil Imperfect</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_018 docid=3109 type=navigation>Hiphil Imperative</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>)\0".toCharArray(),
                    "<xf anchor=OT_020 docid=3109 type=navigation>Hiphil Infinitive Absolute</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>)\0".toCharArray(),
                    "<xf anchor=OT_021 docid=3109 type=navigation>Hiphil Infinitive Construct</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>)\0".toCharArray(),
                    "<xf anchor=OT_023 docid=3109 type=navigation>Hiphil Perfect</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_022 docid=3109 type=navigation>Hiphil Participle</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_016 docid=3109 type=navigation>HIPHIL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>)\0".toCharArray(),
                    "<xf anchor=OT_034 docid=3109 type=navigation>Hophal Imperfect</xf> (also see <xf anchor=OT_032 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_033 docid=3109 type=navigation>Hophal Imperative</xf> (also see <xf anchor=OT_032 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_035 docid=3109 type=navigation>Hophal Infinitive Absolute</xf> (also see <xf anchor=OT_032 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_036 docid=3109 type=navigation>Hophal Infinitive Construct</xf> (also see <xf anchor=OT_032 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_038 docid=3109 type=navigation>Hophal Perfect</xf> (also see <xf anchor=OT_032 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_037 docid=3109 type=navigation>Hophal Participle</xf> (also see <xf anchor=OT_032 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_040 docid=3109 type=navigation>Hothpael Infinitive Construct</xf> (also see <xf anchor=OT_039 docid=3109 type=navigation>HOTHPAEL Stem</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_041 docid=3109 type=navigation>Hothpael Perfect</xf> (also see <xf anchor=OT_039 docid=3109 type=navigation>HOTHPAEL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_025 docid=3109 type=navigation>Hithpael Cohortative-Jussive</xf> (also see <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_027 docid=3109 type=navigation>Hithpael Imperfect</xf> (also see <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_026 docid=3109 type=navigation>Hithpael Imperative</xf> (also see <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_028 docid=3109 type=navigation>Hithpael Infinitive Absolute</xf> (also see <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_029 docid=3109 type=navigation>Hithpael Infinitive Construct</xf> (also see <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_031 docid=3109 type=navigation>Hithpael Perfect</xf> (also see <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_030 docid=3109 type=navigation>Hithpael Participle</xf> (also see <xf anchor=OT_024 docid=3109 type=navigation>HITHPAEL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_049 docid=3109 type=navigation>Locative \"He\"</xf>\0".toCharArray(),
                    "<xf anchor=OT_052 docid=3109 type=navigation>Niphal Cohortative-Jussive</xf> (also see <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_054 docid=3109 type=navigation>Niphal Imperfect</xf> (also see <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_053 docid=3109 type=navigation>Niphal Imperative</xf> (also see <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>, <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_055 docid=3109 type=navigation>Niphal Infinitive Absolute</xf> (also see <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>, <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_056 docid=3109 type=navigation>Niphal Infinitive Construct</xf> (also see <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_058 docid=3109 type=navigation>Niphal Perfect</xf> (also see <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_057 docid=3109 type=navigation>Niphal Participle</xf> (also see <xf anchor=OT_051 docid=3109 type=navigation>NIPHAL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_061 docid=3109 type=navigation>Noun</xf> (also see <xf anchor=OT_001 docid=3109 type=navigation>Absolute</xf>, <xf anchor=OT_009 docid=3109 type=navigation>Construct</xf>)\0".toCharArray(),
                    "<xf anchor=OT_060 docid=3109 type=navigation>Nithpael Perfect</xf> (also see <xf anchor=OT_059 docid=3109 type=navigation>NITHPAEL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_006 docid=3109 type=navigation>Cardinal Numeral</xf> (also see <xf anchor=OT_062 docid=3109 type=navigation>Ordinal Numeral</xf>)\0".toCharArray(),
                    "<xf anchor=OT_062 docid=3109 type=navigation>Ordinal Numeral</xf> (also see <xf anchor=OT_006 docid=3109 type=navigation>Cardinal Numeral</xf>)\0".toCharArray(),
                    "<xf anchor=OT_073 docid=3109 type=navigation>Piel Cohortative-Jussive</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_075 docid=3109 type=navigation>Piel Imperfect</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_074 docid=3109 type=navigation>Piel Imperative</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_076 docid=3109 type=navigation>Piel Infinitive Absolute</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_077 docid=3109 type=navigation>Piel Infinitive Construct</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_079 docid=3109 type=navigation>Piel Perfect</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_078 docid=3109 type=navigation>Piel Participle</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_072 docid=3109 type=navigation>PIEL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_080 docid=3109 type=navigation>Plural</xf> (also see <xf anchor=OT_014 docid=3109 type=navigation>Dual</xf>)\0".toCharArray(),
                    "<xf anchor=OT_013 docid=3109 type=navigation>Demonstrative Pronoun</xf> (also see <xf anchor=OT_012 docid=3109 type=navigation>Demonstrative Particle</xf>, <xf anchor=OT_084 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=OT_044 docid=3109 type=navigation>Indefinite Pronoun</xf> (also see <xf anchor=OT_084 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=OT_047 docid=3109 type=navigation>Interrogative Pronoun</xf> (also see <xf anchor=OT_084 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=OT_102 docid=3109 type=navigation>Relative Pronoun</xf> (also see <xf anchor=OT_084 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=OT_071 docid=3109 type=navigation>Personal Pronoun</xf> (also see <xf anchor=OT_083 docid=3109 type=navigation>Pronominal Suffix</xf>, <xf anchor=OT_084 docid=3109 type=navigation>Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=OT_083 docid=3109 type=navigation>Pronominal Suffix</xf> (also see <xf anchor=OT_071 docid=3109 type=navigation>Personal Pronoun</xf>)\0".toCharArray(),
                    "<xf anchor=OT_081 docid=3109 type=navigation>Prefixed Preposition</xf> (also see <xf anchor=OT_011 docid=3109 type=navigation>Definite Article</xf>, <xf anchor=OT_082 docid=3109 type=navigation>Preposition</xf>)\0".toCharArray(),
                    "<xf anchor=OT_082 docid=3109 type=navigation>Preposition</xf> (also see <xf anchor=OT_081 docid=3109 type=navigation>Prefixed Preposition</xf>)\0".toCharArray(),
                    "<xf anchor=OT_065 docid=3109 type=navigation>Particle</xf> (also see <xf anchor=OT_064 docid=3109 type=navigation>Particle</xf>)\0".toCharArray(),
                    "<xf anchor=OT_012 docid=3109 type=navigation>Demonstrative Particle</xf> (also see <xf anchor=OT_013 docid=3109 type=navigation>Demonstrative Pronoun</xf>, <xf anchor=OT_064 docid=3109 type=navigation>Particle</xf>)\0".toCharArray(),
                    "<xf anchor=OT_066 docid=3109 type=navigation>Particle</xf> (also see <xf anchor=OT_064 docid=3109 type=navigation>Particle</xf>)\0".toCharArray(),
                    "<xf anchor=OT_068 docid=3109 type=navigation>Particle</xf> (also see <xf anchor=OT_064 docid=3109 type=navigation>Particle</xf>)\0".toCharArray(),
                    "<xf anchor=OT_067 docid=3109 type=navigation>Particle</xf> (also see <xf anchor=OT_064 docid=3109 type=navigation>Particle</xf>)\0".toCharArray(),
                    "<xf anchor=OT_086 docid=3109 type=navigation>Pual Cohortative-Jussive</xf> (also see <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_085 docid=3109 type=navigation>PUAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_087 docid=3109 type=navigation>Pual Imperfect</xf> (also see <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_085 docid=3109 type=navigation>PUAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_088 docid=3109 type=navigation>Pual Infinitive Absolute</xf> (also see <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_085 docid=3109 type=navigation>PUAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_089 docid=3109 type=navigation>Pual Infinitive Construct</xf> (also see <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_085 docid=3109 type=navigation>PUAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_091 docid=3109 type=navigation>Pual Perfect</xf> (also see <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_085 docid=3109 type=navigation>PUAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_090 docid=3109 type=navigation>Pual Participle</xf> (also see <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_085 docid=3109 type=navigation>PUAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_093 docid=3109 type=navigation>Qal Cohortative-Jussive</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_095 docid=3109 type=navigation>Qal Imperfect</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_094 docid=3109 type=navigation>Qal Imperative</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_096 docid=3109 type=navigation>Qal Infinitive Absolute</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_045 docid=3109 type=navigation>Infinitive Absolute</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_097 docid=3109 type=navigation>Qal Infinitive Construct</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_100 docid=3109 type=navigation>Qal Perfect</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_098 docid=3109 type=navigation>Qal Participle Active</xf> (also see <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_099 docid=3109 type=navigation>Qal Participle Passive</xf> (also see <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_092 docid=3109 type=navigation>QAL Stem</xf>)\0".toCharArray(),
                    "<xf anchor=OT_104 docid=3109 type=navigation>Waw Conjunctive</xf>\0".toCharArray(),
                    "<xf anchor=OT_105 docid=3109 type=navigation>Waw Consecutive</xf>\0".toCharArray(),
                    "<xf anchor=OT_A03 docid=3109 type=navigation>Aphel/Haphel Imperfect</xf> (also see <xf anchor=OT_A01 docid=3109 type=navigation>APHEL/HAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A02 docid=3109 type=navigation>Aphel/Haphel Imperative</xf> (also see <xf anchor=OT_A01 docid=3109 type=navigation>APHEL/HAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A04 docid=3109 type=navigation>Aphel/Haphel Infinitive Construct</xf> (also see <xf anchor=OT_A01 docid=3109 type=navigation>APHEL/HAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A07 docid=3109 type=navigation>Aphel/Haphel Perfect</xf> (also see <xf anchor=OT_A01 docid=3109 type=navigation>APHEL/HAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A05 docid=3109 type=navigation>Aphel/Haphel Active Participle</xf> (also see <xf anchor=OT_A01 docid=3109 type=navigation>APHEL/HAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A06 docid=3109 type=navigation>Aphel/Haphel Passive Participle</xf> (also see <xf anchor=OT_A01 docid=3109 type=navigation>APHEL/HAPHEL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A11 docid=3109 type=navigation>Hephal Perfect</xf> (also see <xf anchor=OT_A10 docid=3109 type=navigation>HEPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A13 docid=3109 type=navigation>Hishtaphel/Ishtaphel Imperfect</xf> (also see <xf anchor=OT_A12 docid=3109 type=navigation>HISHTAPHEL/ISHTAPHEL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A15 docid=3109 type=navigation>Hithaphel Imperfect</xf> (also see <xf anchor=OT_A14 docid=3109 type=navigation>HITHAPHEL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A17 docid=3109 type=navigation>Hithpaal Cohortative-Jussive</xf> (also see <xf anchor=OT_A16 docid=3109 type=navigation>HITHPAAL Stem</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A18 docid=3109 type=navigation>Hithpaal Imperfect</xf> (also see <xf anchor=OT_A16 docid=3109 type=navigation>HITHPAAL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A19 docid=3109 type=navigation>Hithpaal Infinitive Construct</xf> (also see <xf anchor=OT_A16 docid=3109 type=navigation>HITHPAAL Stem</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A22 docid=3109 type=navigation>Hithpaal Perfect</xf> (also see <xf anchor=OT_A16 docid=3109 type=navigation>HITHPAAL Stem</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A20 docid=3109 type=navigation>Hithpaal Participle Active</xf> (also see <xf anchor=OT_A16 docid=3109 type=navigation>HITHPAAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A21 docid=3109 type=navigation>Hithpaal Participle Passive</xf> (also see <xf anchor=OT_A16 docid=3109 type=navigation>HITHPAAL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A24 docid=3109 type=navigation>Hithpeel/Ithpeel Cohortative-Jussive</xf> (also see <xf anchor=OT_A23 docid=3109 type=navigation>HITHPEEL/ITHPEEL Stem</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A25 docid=3109 type=navigation>Hithpeel/Ithpeel Imperfect</xf> (also see <xf anchor=OT_A23 docid=3109 type=navigation>HITHPEEL/ITHPEEL Stem</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A26 docid=3109 type=navigation>Hithpeel/Ithpeel Infinitive Construct</xf> (also see <xf anchor=OT_A23 docid=3109 type=navigation>HITHPEEL/ITHPEEL Stem</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A28 docid=3109 type=navigation>Hithpeel/Ithpeel Perfect</xf> (also see <xf anchor=OT_A23 docid=3109 type=navigation>HITHPEEL/ITHPEEL Stem</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A27 docid=3109 type=navigation>Hithpeel/Ithpeel Participle</xf> (also see <xf anchor=OT_A23 docid=3109 type=navigation>HITHPEEL/ITHPEEL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_101 docid=3109 type=navigation>Reflexive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A30 docid=3109 type=navigation>Hophal Perfect</xf> (also see <xf anchor=OT_A29 docid=3109 type=navigation>HOPHAL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A30 docid=3109 type=navigation>Hophal Perfect</xf>\0".toCharArray(),
                    "<xf anchor=OT_A33 docid=3109 type=navigation>Pael Cohortative-Jussive</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A35 docid=3109 type=navigation>Pael Imperfect</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A34 docid=3109 type=navigation>Pael Imperative</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A36 docid=3109 type=navigation>Pael Infinitive Construct</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A39 docid=3109 type=navigation>Pael Perfect</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A37 docid=3109 type=navigation>Pael Participle Active</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A38 docid=3109 type=navigation>Pael Participle Passive</xf> (also see <xf anchor=OT_A32 docid=3109 type=navigation>PAEL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A41 docid=3109 type=navigation>Peal Cohortative-Jussive</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_007 docid=3109 type=navigation>Cohortative</xf>, <xf anchor=OT_048 docid=3109 type=navigation>Jussive</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A43 docid=3109 type=navigation>Peal Imperfect</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A42 docid=3109 type=navigation>Peal Imperative</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_042 docid=3109 type=navigation>Imperative</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A44 docid=3109 type=navigation>Peal Infinitive</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A47 docid=3109 type=navigation>Peal Perfect</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A45 docid=3109 type=navigation>Peal Participle Active</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A46 docid=3109 type=navigation>Peal Participle Passive</xf> (also see <xf anchor=OT_A40 docid=3109 type=navigation>PEAL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A49 docid=3109 type=navigation>Peil Perfect</xf> (also see <xf anchor=OT_A48 docid=3109 type=navigation>PEIL Stem</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A09 docid=3109 type=navigation>Genitive Particle</xf>\0".toCharArray(),
                    "<xf anchor=OT_A51 docid=3109 type=navigation>Shaphel Imperfect</xf> (also see <xf anchor=OT_A50 docid=3109 type=navigation>SHAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_043 docid=3109 type=navigation>Imperfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A52 docid=3109 type=navigation>Shaphel Infinitive Construct</xf> (also see <xf anchor=OT_A50 docid=3109 type=navigation>SHAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_046 docid=3109 type=navigation>Infinitive Construct</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A55 docid=3109 type=navigation>Shaphel Perfect</xf> (also see <xf anchor=OT_A50 docid=3109 type=navigation>SHAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_070 docid=3109 type=navigation>Perfect</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A53 docid=3109 type=navigation>Shaphel Active Participle</xf> (also see <xf anchor=OT_A50 docid=3109 type=navigation>SHAPHEL Stem</xf>, <xf anchor=OT_002 docid=3109 type=navigation>Active Voice</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>)\0".toCharArray(),
                    "<xf anchor=OT_A54 docid=3109 type=navigation>Shaphel Passive Participle</xf> (also see <xf anchor=OT_A50 docid=3109 type=navigation>SHAPHEL Stem</xf>, <xf anchor=OT_063 docid=3109 type=navigation>Participle</xf>, <xf anchor=OT_069 docid=3109 type=navigation>Passive Voice</xf>)\0".toCharArray() };

    /**
     * Consumes toParse in place: by the time the loop ends it has been cut down to nothing, so a
     * caller that still needs the tag must pass a copy. englishParsingOut is cleared, filled and
     * also returned, so the caller may read either the argument or the return value. Example:
     * "NT_aina,pl" gives the Aorist Indicative Active description, then "; ", then the Plural
     * description.
     */
    public otString parse(otString toParse, otString englishParsingOut) {

        // Chosen once per call from the prefix and applied to every code in the list, so a single
        // tag cannot switch between the Greek and Hebrew codes partway through.
        boolean isNT;
        // Per-code flag, reset at the top of each loop pass so that a '*' on one code does not
        // mark the codes after it.
        boolean isIrregular;
        // Position of the next ',' within what remains of toParse, or -1 when the current segment
        // is the last one.
        int commaIndex;

        // Clearing first means any text already in the buffer, including words left there by the
        // case, gender, number or person helpers, is discarded rather than kept as a prefix.
        englishParsingOut.Clear();
        // Both flags start false; only a tag beginning "NT_" turns isNT on, so "OT_" or any other
        // prefix selects the Hebrew code list.
        isNT = false;
        isIrregular = false;

        // This test must run before the prefix is cut away below. Doing the two steps in the other
        // order would lose the prefix, and every tag would then fall into the Hebrew branch.
        if (toParse.StartsWith("NT_\0".toCharArray())){
            isNT = true;
        }
        // Drops the first three characters whatever they are, keeping start 3 and length
        // Length()-3. For "NT_aina,pl" (length 10) that leaves the 7 characters "aina,pl". A tag
        // without a three-character prefix loses its first real characters here.
        toParse.SetToSubstring(3,toParse.Length()-3);
        // One buffer reused for every code. It is cleared at the top of each pass, filled with the
        // code, possibly overwritten by a description, and then appended to the output.
        otString morph = new otString();
        // Each pass takes one comma-separated code off the front of toParse. A tag that is only
        // the prefix, such as "NT_", leaves nothing here, skips the loop and returns an empty
        // result.
        while (toParse.Length()>0){
            // Without this clear the next code would be copied over stale text from the previous
            // pass.
            morph.Clear();
            // Resetting here keeps the irregular marker from leaking from one code to the next.
            isIrregular = false;
            // Searches from index 0 of the shrinking remainder, so each pass finds the comma that
            // ends the current code; for "aina,pl" it returns 4.
            commaIndex = toParse.IndexOf(0,',');
            // No comma left: the whole remainder is the final code, and emptying toParse makes
            // this the last loop pass.
            if (commaIndex==-1){
                // The final code is taken whole, with nothing trimmed, so surrounding spaces stay
                // part of the code.
                morph.Strcpy(toParse);
                toParse.Clear();
            }
            else {
                // Copies the characters before the comma; for "aina,pl" with commaIndex 4 this is
                // "aina". An empty segment, from ",," or a leading comma, is copied as empty,
                // matches nothing and is written out as empty text between separators.
                morph.Strcpy(toParse.CreateSubString(0,commaIndex));
                // Keeps everything after the comma: start 5, length 7-5=2, giving "pl". A single
                // trailing comma leaves a zero-length remainder, which ends the loop without
                // adding a separator.
                toParse.SetToSubstring(commaIndex+1,toParse.Length()-(commaIndex+1));
            }
            // A '*' counts only as the last character of a code: "qpf*" becomes "qpf" with
            // isIrregular set, while "q*pf" stays as written and matches no code.
            if (morph.EndsWith("*\0".toCharArray(),false)){
                isIrregular = true;
                // Removes just the one trailing '*', so the lookups below see the bare code.
                morph.SetToSubstring(0,morph.Length()-1);
            }
            // Picks one of two separate lists of codes. Seven codes appear in both lists: ad, aj,
            // nn, nu, pl, pr and plpf. These produce different descriptions depending on whether
            // the tag began with "NT_".
            if (isNT){
                // These tests are independent ifs rather than else-ifs, yet they still act as
                // first-match. A matched code is overwritten by a description beginning "<xf",
                // which equals none of the short codes tested later. A code that matches nothing
                // is passed through unchanged, so unknown codes and codes with stray spaces such
                // as " pl" appear as written. This one yields the Adverb description under anchor
                // NT_004.
                if (morph.EqualsIgnoreCase("ad\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[0]);
                }
                // Yields the articular infinitive with dia description, anchor NT_025, linking
                // Definite Article, Infinitive and Preposition.
                if (morph.EqualsIgnoreCase("aid\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[1]);
                }
                // The en variant of the articular infinitive, anchor NT_027, with the same three
                // see-also links as the dia entry.
                if (morph.EqualsIgnoreCase("aie\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[2]);
                }
                // The eis variant, anchor NT_026. The four-letter code still lands on entry 3,
                // because positions follow the table's order, not code length.
                if (morph.EqualsIgnoreCase("aies\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[3]);
                }
                // Aorist Infinitive Middle, anchor NT_014, linking Aorist Tense, Infinitive and
                // Middle Voice.
                if (morph.EqualsIgnoreCase("aifm\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[4]);
                }
                // Aorist Infinitive Passive, anchor NT_015: the same links as aifm, with Passive
                // Voice in place of Middle Voice.
                if (morph.EqualsIgnoreCase("aifp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[5]);
                }
                // Aorist Imperative Active, anchor NT_007, linking Active Voice, Aorist Tense and
                // Imperative Mood.
                if (morph.EqualsIgnoreCase("aima\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[6]);
                }
                if (morph.EqualsIgnoreCase("aime\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[7]);
                }
                // Aorist Indicative Active, anchor NT_010. In the "NT_aina,pl" example this is the
                // first description written, followed by "; ".
                if (morph.EqualsIgnoreCase("aina\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[8]);
                }
                // Aorist Infinitive Active, anchor NT_013, linking Active Voice, Aorist Tense and
                // Infinitive.
                if (morph.EqualsIgnoreCase("ainf\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[9]);
                }
                // Aorist Indicative Middle, anchor NT_011, linking Aorist Tense, Indicative Mood
                // and Middle Voice.
                if (morph.EqualsIgnoreCase("ainm\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[10]);
                }
                // Aorist Indicative Passive, anchor NT_012, linking Aorist Tense, Indicative Mood
                // and Passive Voice.
                if (morph.EqualsIgnoreCase("ainp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[11]);
                }
                // Articular infinitive with pro, anchor NT_029. Codes are compared whole, not by
                // prefix, so a plain "aip" stops here and is not confused with aipm, aipp or aipr.
                if (morph.EqualsIgnoreCase("aip\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[12]);
                }
                // Aorist Imperative Middle, anchor NT_008, linking Aorist Tense, Imperative Mood
                // and Middle Voice.
                if (morph.EqualsIgnoreCase("aipm\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[13]);
                }
                // Aorist Imperative Passive, anchor NT_009. Its link list opens with an italic
                // "see:" rather than "also see", but it still starts with '(', so the irregular
                // marker is placed the same way.
                if (morph.EqualsIgnoreCase("aipp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[14]);
                }
                // Articular infinitive with pros, anchor NT_030, the last articular-infinitive
                // entry in the Greek part of the table.
                if (morph.EqualsIgnoreCase("aipr\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[15]);
                }
                // Adjective, anchor NT_004's neighbour NT_002, with no see-also list; under a
                // non-"NT_" prefix the same code gives entry 84 instead.
                if (morph.EqualsIgnoreCase("aj\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[16]);
                }
                // Adjectival Noun, anchor NT_003, linking Adjective and Noun.
                if (morph.EqualsIgnoreCase("ajn\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[17]);
                }
                // Anarthrous, anchor NT_005, linked to Definite Article, which links back to it
                // from entry 25.
                if (morph.EqualsIgnoreCase("an\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[18]);
                }
                // Aorist Middle, anchor NT_016, linking Aorist Tense and Middle Voice.
                if (morph.EqualsIgnoreCase("aom\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[19]);
                }
                if (morph.EqualsIgnoreCase("aop\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[20]);
                }
                // Aorist Subjunctive, anchor NT_020. It carries four see-also links: Aorist Tense,
                // Aorist Imperative Active, Imperative Mood and Subjunctive Mood.
                if (morph.EqualsIgnoreCase("aosi\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[21]);
                }
                // Aorist Participle Active, anchor NT_017; apta, aptm and aptp differ only in the
                // voice they link.
                if (morph.EqualsIgnoreCase("apta\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[22]);
                }
                // Aorist Participle Middle, anchor NT_018, linking Aorist Tense, Middle Voice and
                // Participle.
                if (morph.EqualsIgnoreCase("aptm\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[23]);
                }
                // Aorist Participle Passive, anchor NT_019, linking Aorist Tense, Participle and
                // Passive Voice.
                if (morph.EqualsIgnoreCase("aptp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[24]);
                }
                // Definite Article, anchor NT_024, the target linked by every articular-infinitive
                // entry and by Anarthrous.
                if (morph.EqualsIgnoreCase("art\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[25]);
                }
                // Aorist Subjunctive Active, anchor NT_021, linking Active Voice, Aorist Tense and
                // Subjunctive Mood.
                if (morph.EqualsIgnoreCase("asba\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[26]);
                }
                // Aorist Subjunctive Middle, anchor NT_022; asbp below gives the Passive form
                // under NT_023.
                if (morph.EqualsIgnoreCase("asbm\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[27]);
                }
                if (morph.EqualsIgnoreCase("asbp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[28]);
                }
                // Comparative Degree, anchor NT_031, with no see-also list. A "cd*" code therefore
                // gets the irregular marker appended at the end rather than inserted.
                if (morph.EqualsIgnoreCase("cd\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[29]);
                }
                // Demonstrative Pronoun, anchor NT_032, linked to Pronoun like every other Greek
                // code ending in "pro".
                if (morph.EqualsIgnoreCase("depro\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[30]);
                }
                // Emphatic Future Negative, anchor NT_033, with no see-also list.
                if (morph.EqualsIgnoreCase("efn\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[31]);
                }
                // Emphatic Personal Pronoun, anchor NT_034, linked to Pronoun.
                if (morph.EqualsIgnoreCase("epn\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[32]);
                }
                // Future Infinitive Middle, anchor NT_039, linking Future Active, Infinitive and
                // Middle Voice.
                if (morph.EqualsIgnoreCase("fifm\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[33]);
                }
                // Future Infinitive Active, anchor NT_038, linking Active Voice, Future Active and
                // Infinitive.
                if (morph.EqualsIgnoreCase("finf\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[34]);
                }
                // Future Middle, anchor NT_036. Two-letter codes such as fm must match in full, so
                // "fmx" falls through untranslated.
                if (morph.EqualsIgnoreCase("fm\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[35]);
                }
                // Future Passive, anchor NT_037, linking Future Active and Passive Voice.
                if (morph.EqualsIgnoreCase("fp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[36]);
                }
                // Future Participle Active, anchor NT_040; fptm and fptp follow with the Middle
                // and Passive participles.
                if (morph.EqualsIgnoreCase("fpta\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[37]);
                }
                // Future Participle Middle, anchor NT_041, linking Future Active, Middle Voice and
                // Participle.
                if (morph.EqualsIgnoreCase("fptm\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[38]);
                }
                // Future Participle Passive, anchor NT_042, linking Future Active, Participle and
                // Passive Voice.
                if (morph.EqualsIgnoreCase("fptp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[39]);
                }
                // Future Active, anchor NT_035, the target of every Future see-also link above; it
                // has none of its own.
                if (morph.EqualsIgnoreCase("ft\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[40]);
                }
                // Indefinite Pronoun, anchor NT_048, linked to Pronoun.
                if (morph.EqualsIgnoreCase("idpro\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[41]);
                }
                // Infinitive, anchor NT_047, linking Definite Article and a second Infinitive
                // anchor, NT_046.
                if (morph.EqualsIgnoreCase("infg\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[42]);
                }
                // Interrogative Pronoun, anchor NT_049, linked to Pronoun.
                if (morph.EqualsIgnoreCase("inpro\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[43]);
                }
                // Imperfect Tense, anchor NT_044, with no see-also list.
                if (morph.EqualsIgnoreCase("ipf\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[44]);
                }
                // Noun, anchor NT_051, with no links here. Under a non-"NT_" prefix, nn gives
                // entry 121 instead, which links Absolute and Construct.
                if (morph.EqualsIgnoreCase("nn\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[45]);
                }
                // Cardinal Number, anchor NT_052; in the Hebrew branch the same code yields
                // Cardinal Numeral.
                if (morph.EqualsIgnoreCase("nu\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[46]);
                }
                // Also labelled Cardinal Number, but anchored NT_054 and linked to Adverb, so the
                // visible label alone does not show which code produced it.
                if (morph.EqualsIgnoreCase("nuad\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[47]);
                }
                // Ordinal Number, anchor NT_053, linked to Adjective.
                if (morph.EqualsIgnoreCase("nuaj\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[48]);
                }
                // Ordinal Number again, this time under anchor NT_055 and linked to both Adjective
                // and Noun.
                if (morph.EqualsIgnoreCase("nuajn\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[49]);
                }
                // Optative Mood, anchor NT_056, with no see-also list.
                if (morph.EqualsIgnoreCase("opt\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[50]);
                }
                // Present Active Participle, anchor NT_058, linking Active Voice and Participle.
                if (morph.EqualsIgnoreCase("pap\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[51]);
                }
                // Perfect Indicative Active, anchor NT_063; each pf... code that follows links
                // Perfect Tense under NT_061.
                if (morph.EqualsIgnoreCase("pfi\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[52]);
                }
                // Perfect Indicative Middle, anchor NT_064, linking Indicative Mood, Middle Voice
                // and Perfect Tense.
                if (morph.EqualsIgnoreCase("pfim\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[53]);
                }
                // Perfect Imperative Middle, anchor NT_062: one letter more than pfim, and a
                // different mood.
                if (morph.EqualsIgnoreCase("pfimm\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[54]);
                }
                // Perfect Infinitive Active, anchor NT_066, linking Active Voice, Infinitive and
                // Perfect Tense.
                if (morph.EqualsIgnoreCase("pfin\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[55]);
                }
                // Perfect Infinitive Middle, anchor NT_067.
                if (morph.EqualsIgnoreCase("pfinm\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[56]);
                }
                // Perfect Infinitive Passive, anchor NT_068.
                if (morph.EqualsIgnoreCase("pfinp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[57]);
                }
                // Perfect Indicative Passive, anchor NT_065, linking Indicative Mood, Passive
                // Voice and Perfect Tense.
                if (morph.EqualsIgnoreCase("pfip\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[58]);
                }
                // Perfect Participle Middle, anchor NT_070.
                if (morph.EqualsIgnoreCase("pfmp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[59]);
                }
                // Perfect Participle Active, anchor NT_069; table positions 59 and 60 hold Middle
                // before Active.
                if (morph.EqualsIgnoreCase("pfp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[60]);
                }
                // Perfect Participle Passive, anchor NT_071.
                if (morph.EqualsIgnoreCase("pfpp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[61]);
                }
                // Present Infinitive Middle, anchor NT_086; the present-tense codes from here link
                // Present Tense under NT_079.
                if (morph.EqualsIgnoreCase("pifm\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[62]);
                }
                // Present Infinitive Passive, anchor NT_087.
                if (morph.EqualsIgnoreCase("pifp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[63]);
                }
                // Present Imperative Active, anchor NT_080; pimm below gives the Middle form under
                // NT_081.
                if (morph.EqualsIgnoreCase("pim\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[64]);
                }
                if (morph.EqualsIgnoreCase("pimm\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[65]);
                }
                // Present Indicative Active, anchor NT_082, linking Active Voice, Indicative Mood
                // and Present Tense.
                if (morph.EqualsIgnoreCase("pin\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[66]);
                }
                // Present Infinitive Active, anchor NT_085.
                if (morph.EqualsIgnoreCase("pinf\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[67]);
                }
                // Present Indicative Middle, anchor NT_083.
                if (morph.EqualsIgnoreCase("pinm\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[68]);
                }
                // Present Indicative Passive, anchor NT_084.
                if (morph.EqualsIgnoreCase("pinp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[69]);
                }
                // Plural, anchor NT_075, with no see-also list. In the "NT_aina,pl" example this
                // is the last description, so no separator follows it.
                if (morph.EqualsIgnoreCase("pl\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[70]);
                }
                // Pluperfect Tense, anchor NT_074. With any other prefix, plpf instead reaches the
                // Peil Perfect entry at 198.
                if (morph.EqualsIgnoreCase("plpf\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[71]);
                }
                // Possessive Pronoun, anchor NT_076, linked to Pronoun.
                if (morph.EqualsIgnoreCase("popro\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[72]);
                }
                // Present Passive/Middle Participle, anchor NT_059, with four links: Middle Voice,
                // Participle, Passive Voice and Present Tense.
                if (morph.EqualsIgnoreCase("ppmp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[73]);
                }
                // Personal Pronoun, anchor NT_073, linked to Pronoun.
                if (morph.EqualsIgnoreCase("ppro\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[74]);
                }
                // Predicate Nominative, anchor NT_077; in the Hebrew branch the same pr code means
                // Preposition.
                if (morph.EqualsIgnoreCase("pr\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[75]);
                }
                // Preposition, anchor NT_078, the entry linked by every articular-infinitive
                // description.
                if (morph.EqualsIgnoreCase("pre\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[76]);
                }
                // Present Subjunctive Active, anchor NT_088, linking Active Voice, Present Tense
                // and Subjunctive Mood.
                if (morph.EqualsIgnoreCase("psa\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[77]);
                }
                // Present Subjunctive Middle/Passive, anchor NT_089, with four see-also links.
                if (morph.EqualsIgnoreCase("psmp\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[78]);
                }
                // Reciprocal Pronoun, anchor NT_090, linked to Pronoun.
                if (morph.EqualsIgnoreCase("rcpro\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[79]);
                }
                // Relative Pronoun, anchor NT_092, linked to Pronoun.
                if (morph.EqualsIgnoreCase("repro\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[80]);
                }
                // Reflexive Pronoun, anchor NT_091, linked to Pronoun.
                if (morph.EqualsIgnoreCase("rxpro\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[81]);
                }
                // Singular, anchor NT_093, the last Greek entry. No code in the Hebrew list
                // reaches a Singular description.
                if (morph.EqualsIgnoreCase("sg\0".toCharArray())){
                    morph.Strcpy(hebrewGreekConvention[82]);
                }
            }
            else{
            // Hebrew and Aramaic codes, reached by any prefix other than "NT_". The same
            // first-match behaviour applies; ad here gives Adverb under anchor OT_005.
            if (morph.EqualsIgnoreCase("ad\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[83]);
            }
            // Adjective, anchor OT_004, with no see-also list.
            if (morph.EqualsIgnoreCase("aj\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[84]);
            }
            // Conjunction, anchor OT_008, linking the two Waw entries reached by wcj and wcs near
            // the end of this list.
            if (morph.EqualsIgnoreCase("cj\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[85]);
            }
            // Construct, anchor OT_009, linked to Absolute.
            if (morph.EqualsIgnoreCase("cs\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[86]);
            }
            // Definite Article, anchor OT_010. dfp gives a second Definite Article entry, OT_011,
            // that also links the two preposition entries.
            if (morph.EqualsIgnoreCase("df\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[87]);
            }
            if (morph.EqualsIgnoreCase("dfp\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[88]);
            }
            // Dual, anchor OT_014, cross-linked with the Plural entry reached by pl.
            if (morph.EqualsIgnoreCase("du\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[89]);
            }
            // "He" Interrogative, anchor OT_015; lh further down gives the Locative "He" entry.
            if (morph.EqualsIgnoreCase("he\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[90]);
            }
            // Hiphil Cohortative-Jussive, anchor OT_017; every hi... entry links Active Voice and
            // the HIPHIL Stem.
            if (morph.EqualsIgnoreCase("hicj\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[91]);
            }
            // Hiphil Imperfect, anchor OT_019. Across the Hebrew stems, suffix mf gives Imperfect,
            // mv Imperative, na Infinitive Absolute, nc Infinitive Construct, pf Perfect and pt
            // Participle.
            if (morph.EqualsIgnoreCase("himf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[92]);
            }
            // Hiphil Imperative, anchor OT_018.
            if (morph.EqualsIgnoreCase("himv\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[93]);
            }
            // Hiphil Infinitive Absolute, anchor OT_020.
            if (morph.EqualsIgnoreCase("hina\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[94]);
            }
            // Hiphil Infinitive Construct, anchor OT_021.
            if (morph.EqualsIgnoreCase("hinc\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[95]);
            }
            // Hiphil Perfect, anchor OT_023.
            if (morph.EqualsIgnoreCase("hipf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[96]);
            }
            // Hiphil Participle, anchor OT_022.
            if (morph.EqualsIgnoreCase("hipt\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[97]);
            }
            // Hophal Imperfect, anchor OT_034; the ho... entries link Passive Voice and the HOPHAL
            // Stem, and Hophal has no cj code.
            if (morph.EqualsIgnoreCase("homf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[98]);
            }
            // Hophal Imperative, anchor OT_033.
            if (morph.EqualsIgnoreCase("homv\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[99]);
            }
            if (morph.EqualsIgnoreCase("hona\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[100]);
            }
            if (morph.EqualsIgnoreCase("honc\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[101]);
            }
            // Hophal Perfect, anchor OT_038.
            if (morph.EqualsIgnoreCase("hopf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[102]);
            }
            if (morph.EqualsIgnoreCase("hopt\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[103]);
            }
            // Hothpael Infinitive Construct, anchor OT_040, one of two Hothpael codes, each
            // linking both Passive Voice and Reflexive Voice.
            if (morph.EqualsIgnoreCase("hotnc\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[104]);
            }
            // Hothpael Perfect, anchor OT_041.
            if (morph.EqualsIgnoreCase("hotpf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[105]);
            }
            // Hithpael Cohortative-Jussive, anchor OT_025; the ht... entries link Reflexive Voice
            // and the HITHPAEL Stem.
            if (morph.EqualsIgnoreCase("htcj\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[106]);
            }
            // Hithpael Imperfect, anchor OT_027.
            if (morph.EqualsIgnoreCase("htmf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[107]);
            }
            if (morph.EqualsIgnoreCase("htmv\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[108]);
            }
            if (morph.EqualsIgnoreCase("htna\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[109]);
            }
            if (morph.EqualsIgnoreCase("htnc\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[110]);
            }
            // Hithpael Perfect, anchor OT_031.
            if (morph.EqualsIgnoreCase("htpf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[111]);
            }
            if (morph.EqualsIgnoreCase("htpt\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[112]);
            }
            // Locative "He", anchor OT_049, with no see-also list, so an irregular marker is
            // appended after it.
            if (morph.EqualsIgnoreCase("lh\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[113]);
            }
            // Niphal Cohortative-Jussive, anchor OT_052; the ni... entries link Passive Voice and
            // the NIPHAL Stem.
            if (morph.EqualsIgnoreCase("nicj\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[114]);
            }
            // Niphal Imperfect, anchor OT_054.
            if (morph.EqualsIgnoreCase("nimf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[115]);
            }
            if (morph.EqualsIgnoreCase("nimv\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[116]);
            }
            if (morph.EqualsIgnoreCase("nina\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[117]);
            }
            if (morph.EqualsIgnoreCase("ninc\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[118]);
            }
            // Niphal Perfect, anchor OT_058.
            if (morph.EqualsIgnoreCase("nipf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[119]);
            }
            if (morph.EqualsIgnoreCase("nipt\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[120]);
            }
            // Noun, anchor OT_061, linking Absolute and Construct, unlike the Greek Noun entry,
            // which has no links.
            if (morph.EqualsIgnoreCase("nn\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[121]);
            }
            // Nithpael Perfect, anchor OT_060, the only Nithpael code in the list.
            if (morph.EqualsIgnoreCase("ntpf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[122]);
            }
            // Cardinal Numeral, anchor OT_006, cross-linked with the Ordinal Numeral entry reached
            // by nuor.
            if (morph.EqualsIgnoreCase("nu\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[123]);
            }
            if (morph.EqualsIgnoreCase("nuor\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[124]);
            }
            // Piel Cohortative-Jussive, anchor OT_073; the pi... entries link Active Voice and the
            // PIEL Stem.
            if (morph.EqualsIgnoreCase("picj\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[125]);
            }
            // Piel Imperfect, anchor OT_075.
            if (morph.EqualsIgnoreCase("pimf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[126]);
            }
            if (morph.EqualsIgnoreCase("pimv\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[127]);
            }
            if (morph.EqualsIgnoreCase("pina\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[128]);
            }
            if (morph.EqualsIgnoreCase("pinc\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[129]);
            }
            // Piel Perfect, anchor OT_079.
            if (morph.EqualsIgnoreCase("pipf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[130]);
            }
            if (morph.EqualsIgnoreCase("pipt\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[131]);
            }
            // Plural, anchor OT_080, linked to Dual; the Greek pl entry has no links.
            if (morph.EqualsIgnoreCase("pl\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[132]);
            }
            // Demonstrative Pronoun, anchor OT_013. The pn... codes form the pronoun family, and
            // each links Pronoun under OT_084 except pnx.
            if (morph.EqualsIgnoreCase("pndm\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[133]);
            }
            // Indefinite Pronoun, anchor OT_044.
            if (morph.EqualsIgnoreCase("pnid\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[134]);
            }
            // Interrogative Pronoun, anchor OT_047.
            if (morph.EqualsIgnoreCase("pnit\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[135]);
            }
            // Relative Pronoun, anchor OT_102.
            if (morph.EqualsIgnoreCase("pnl\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[136]);
            }
            // Personal Pronoun, anchor OT_071, also linking Pronominal Suffix.
            if (morph.EqualsIgnoreCase("pnp\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[137]);
            }
            // Pronominal Suffix, anchor OT_083, linked only to Personal Pronoun.
            if (morph.EqualsIgnoreCase("pnx\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[138]);
            }
            // Prefixed Preposition, anchor OT_081, linking Definite Article and Preposition.
            if (morph.EqualsIgnoreCase("pp\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[139]);
            }
            // Preposition, anchor OT_082; the Greek pr means Predicate Nominative instead.
            if (morph.EqualsIgnoreCase("pr\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[140]);
            }
            // Particle, anchor OT_065. pta, pte, ptn and ptx each reach a Particle entry under a
            // different anchor, all linking OT_064.
            if (morph.EqualsIgnoreCase("pta\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[141]);
            }
            // Demonstrative Particle, anchor OT_012, linked back to the Demonstrative Pronoun
            // entry reached by pndm.
            if (morph.EqualsIgnoreCase("ptdm\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[142]);
            }
            // Particle, anchor OT_066.
            if (morph.EqualsIgnoreCase("pte\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[143]);
            }
            // Particle, anchor OT_068.
            if (morph.EqualsIgnoreCase("ptn\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[144]);
            }
            // Particle, anchor OT_067; table positions 144 and 145 hold OT_068 before OT_067.
            if (morph.EqualsIgnoreCase("ptx\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[145]);
            }
            // Pual Cohortative-Jussive, anchor OT_086. The Pual codes have no mv form, so they run
            // pucj, pumf, puna, punc, pupf, pupt.
            if (morph.EqualsIgnoreCase("pucj\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[146]);
            }
            if (morph.EqualsIgnoreCase("pumf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[147]);
            }
            if (morph.EqualsIgnoreCase("puna\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[148]);
            }
            if (morph.EqualsIgnoreCase("punc\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[149]);
            }
            // Pual Perfect, anchor OT_091.
            if (morph.EqualsIgnoreCase("pupf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[150]);
            }
            if (morph.EqualsIgnoreCase("pupt\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[151]);
            }
            // Qal Cohortative-Jussive, anchor OT_093; Qal codes use the single letter q as their
            // stem.
            if (morph.EqualsIgnoreCase("qcj\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[152]);
            }
            // Qal Imperfect, anchor OT_095.
            if (morph.EqualsIgnoreCase("qmf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[153]);
            }
            if (morph.EqualsIgnoreCase("qmv\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[154]);
            }
            if (morph.EqualsIgnoreCase("qna\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[155]);
            }
            if (morph.EqualsIgnoreCase("qnc\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[156]);
            }
            // Qal Perfect, anchor OT_100. A "qpf*" code becomes "Qal Perfect</xf>  [irregular]
            // (also see ...".
            if (morph.EqualsIgnoreCase("qpf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[157]);
            }
            // Qal Participle Active, anchor OT_098. qptp gives the passive participle, which links
            // Passive Voice instead of Active Voice.
            if (morph.EqualsIgnoreCase("qpta\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[158]);
            }
            if (morph.EqualsIgnoreCase("qptp\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[159]);
            }
            // Waw Conjunctive, anchor OT_104, with no see-also list.
            if (morph.EqualsIgnoreCase("wcj\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[160]);
            }
            // Waw Consecutive, anchor OT_105, with no see-also list.
            if (morph.EqualsIgnoreCase("wcs\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[161]);
            }
            // Aphel/Haphel Imperfect, anchor OT_A03; from here to the end the anchors come from an
            // A-prefixed series.
            if (morph.EqualsIgnoreCase("ahmf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[162]);
            }
            if (morph.EqualsIgnoreCase("ahmv\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[163]);
            }
            if (morph.EqualsIgnoreCase("ahnc\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[164]);
            }
            if (morph.EqualsIgnoreCase("ahpf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[165]);
            }
            // Aphel/Haphel Active Participle, anchor OT_A05; ahptp gives the passive one under
            // OT_A06.
            if (morph.EqualsIgnoreCase("ahpta\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[166]);
            }
            if (morph.EqualsIgnoreCase("ahptp\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[167]);
            }
            // Hephal Perfect, anchor OT_A11, the only Hephal code in the list.
            if (morph.EqualsIgnoreCase("ehpf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[168]);
            }
            // Hishtaphel/Ishtaphel Imperfect, anchor OT_A13, linking both Passive Voice and
            // Reflexive Voice.
            if (morph.EqualsIgnoreCase("hismf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[169]);
            }
            // Hithaphel Imperfect, anchor OT_A15. It differs by one letter from the Hithpael htmf
            // code, so a one-letter typo switches stems.
            if (morph.EqualsIgnoreCase("hitmf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[170]);
            }
            // Hithpaal Cohortative-Jussive, anchor OT_A17. The hpa... codes cover Hithpaal and the
            // hpe... codes cover Hithpeel/Ithpeel.
            if (morph.EqualsIgnoreCase("hpacj\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[171]);
            }
            if (morph.EqualsIgnoreCase("hpamf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[172]);
            }
            if (morph.EqualsIgnoreCase("hpanc\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[173]);
            }
            if (morph.EqualsIgnoreCase("hpapf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[174]);
            }
            // Hithpaal Participle Active, anchor OT_A20.
            if (morph.EqualsIgnoreCase("hpapt\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[175]);
            }
            // Hithpaal Participle Passive, anchor OT_A21. At six letters it is the longest code in
            // either list.
            if (morph.EqualsIgnoreCase("hpaptp\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[176]);
            }
            // Hithpeel/Ithpeel Cohortative-Jussive, anchor OT_A24.
            if (morph.EqualsIgnoreCase("hpecj\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[177]);
            }
            if (morph.EqualsIgnoreCase("hpemf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[178]);
            }
            if (morph.EqualsIgnoreCase("hpenc\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[179]);
            }
            if (morph.EqualsIgnoreCase("hpepf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[180]);
            }
            // Hithpeel/Ithpeel Participle, anchor OT_A27.
            if (morph.EqualsIgnoreCase("hpept\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[181]);
            }
            if (morph.EqualsIgnoreCase("hphpf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[182]);
            }
            if (morph.EqualsIgnoreCase("la\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[183]);
            }
            // Pael Cohortative-Jussive, anchor OT_A33; the pa... entries link the PAEL Stem and
            // Active Voice, except the passive participle.
            if (morph.EqualsIgnoreCase("pacj\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[184]);
            }
            if (morph.EqualsIgnoreCase("pamf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[185]);
            }
            if (morph.EqualsIgnoreCase("pamv\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[186]);
            }
            if (morph.EqualsIgnoreCase("panc\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[187]);
            }
            // Pael Perfect, anchor OT_A39.
            if (morph.EqualsIgnoreCase("papf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[188]);
            }
            if (morph.EqualsIgnoreCase("papta\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[189]);
            }
            if (morph.EqualsIgnoreCase("paptp\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[190]);
            }
            // Peal Cohortative-Jussive, anchor OT_A41; the pe... entries link the PEAL Stem.
            if (morph.EqualsIgnoreCase("pecj\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[191]);
            }
            if (morph.EqualsIgnoreCase("pemf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[192]);
            }
            if (morph.EqualsIgnoreCase("pemv\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[193]);
            }
            // Peal Infinitive, anchor OT_A44, linked to Infinitive Construct although its code
            // uses nf rather than nc.
            if (morph.EqualsIgnoreCase("penf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[194]);
            }
            if (morph.EqualsIgnoreCase("pepf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[195]);
            }
            if (morph.EqualsIgnoreCase("pepta\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[196]);
            }
            if (morph.EqualsIgnoreCase("peptp\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[197]);
            }
            // Peil Perfect, anchor OT_A49; with an "NT_" prefix the same plpf code yields
            // Pluperfect Tense.
            if (morph.EqualsIgnoreCase("plpf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[198]);
            }
            // Genitive Particle, anchor OT_A09, with no see-also list.
            if (morph.EqualsIgnoreCase("ptg\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[199]);
            }
            // Shaphel Imperfect, anchor OT_A51; the sh... entries link the SHAPHEL Stem.
            if (morph.EqualsIgnoreCase("shmf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[200]);
            }
            if (morph.EqualsIgnoreCase("shnc\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[201]);
            }
            if (morph.EqualsIgnoreCase("shpf\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[202]);
            }
            if (morph.EqualsIgnoreCase("shpta\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[203]);
            }
            // Shaphel Passive Participle, anchor OT_A54, the final table entry at index 204.
            // Adding a row to the table needs a matching test here, or the new row is unreachable.
            if (morph.EqualsIgnoreCase("shptp\0".toCharArray())){
                morph.Strcpy(hebrewGreekConvention[204]);
            }
            }
            // Marks the current code once its text is settled, so the marker follows whichever
            // description or raw code was chosen above.
            if (isIrregular){
                // Scans from the start. In the table texts the first '(' opens the see-also list,
                // so the marker lands between the linked label and that list.
                int index = morph.IndexOf(0,'(');
                // With a list present the marker goes before it, for example "Qal Perfect</xf>
                // [irregular]  (also see ...". Without one, as for "xyz*", the result is "xyz
                // [irregular]  ". The two trailing spaces then separate the marker from the '('
                // when it is inserted, and trail the code when it is appended.
                if (index>=0)
                    morph.InsertAt(index," [irregular]  \0".toCharArray());
                else
                    morph.Append(" [irregular]  \0".toCharArray());
            }
            // Appends whatever morph now holds: a table description, the original code if nothing
            // matched, or empty text for an empty segment.
            englishParsingOut.Append(morph);
            // The separator is written only while codes remain, so the last code is not followed
            // by one. A single trailing comma in the input leaves nothing to separate.
            if (toParse.Length()>0)
                englishParsingOut.Append("; \0".toCharArray());

        }
        // The final tidy-up inspects only the last two characters of the finished output.
        int length = englishParsingOut.Length();
        // Removes a final ", " pair, the ending the helper methods put after each word. The
        // length>=2 guard stops CharAt from reading before index 0 when the result has 0 or 1
        // characters. Example: output of length 8 ending ", " is cut to its first 6 characters.
        if (length>=2 && englishParsingOut.CharAt(length-2)==',' && englishParsingOut.CharAt(length-1)==' ')
            englishParsingOut.SetToSubstring(0,englishParsingOut.Length()-2);

        // The same object the caller passed in, so the result is also visible through the caller's
        // own reference.
        return englishParsingOut;
    }

    /**
     * Appends one case word per call and never clears the buffer, so calls can be chained onto
     * earlier output. Each known letter adds its word plus ", ". The default adds "interpretation
     * unknown" without that trailing separator.
     */
    public void parseCase(char caseChar, otString englishParsingOut){

        // A switch on char compares exact code units, and nothing here lower-cases the input, so
        // 'A' or 'N' goes to the default.
        switch(caseChar){
            // 'a' gives "accusative, " (12 characters, including the separator).
            case 'a':
                englishParsingOut.Append("accusative, \0".toCharArray());
                break;
            // 'd' means dative here, while parseNumber reads the same letter as dual, so the
            // caller must know which position a letter came from.
            case 'd':
                englishParsingOut.Append("dative, \0".toCharArray());
                break;
            // 'g' gives "genitive, ".
            case 'g':
                englishParsingOut.Append("genitive, \0".toCharArray());
                break;
            // 'n' means nominative here, but parseGender reads 'n' as neuter.
            case 'n':
                englishParsingOut.Append("nominative, \0".toCharArray());
                break;
            // 'v' gives "vocative, ".
            case 'v':
                englishParsingOut.Append("vocative, \0".toCharArray());
                break;
            // Any other character, including NUL or a space, lands here.
            default:
                // No ", " follows this text, unlike every known case above.
                englishParsingOut.Append("interpretation unknown\0".toCharArray());

        }
    }

    /**
     * Appends a gender word with the same chaining rule as parseCase. Example: parseGender('m'),
     * parseNumber('s') and parseCase('n') in turn leave "masculine, singular, nominative, " in the
     * buffer.
     */
    public void parseGender(char gender, otString englishParsingOut){

        // Exact character match on three lower-case letters; anything else falls to the default.
        switch(gender){
            // 'f' gives "feminine, ".
            case 'f':
                englishParsingOut.Append("feminine, \0".toCharArray());
                break;
            // 'm' gives "masculine, ".
            case 'm':
                englishParsingOut.Append("masculine, \0".toCharArray());
                break;
            // 'n' gives "neuter, ", the same letter parseCase reads as nominative.
            case 'n':
                englishParsingOut.Append("neuter, \0".toCharArray());
                break;
            // Unknown gender letters append text with no trailing separator.
            default:
                englishParsingOut.Append("interpretation unknown\0".toCharArray());

        }
    }

    /**
     * Appends a number word; it accepts 'd' for dual alongside 'p' and 's', and like the other
     * helpers it only appends.
     */
    public void parseNumber(char number, otString englishParsingOut){

        // Exact match on 'd', 'p' or 's'; upper-case letters go to the default.
        switch(number){
            // 'd' gives "dual, ", while parseCase reads 'd' as dative.
            case 'd':
                englishParsingOut.Append("dual, \0".toCharArray());
                break;
            // 'p' gives "plural, ".
            case 'p':
                englishParsingOut.Append("plural, \0".toCharArray());
                break;
            // 's' gives "singular, ".
            case 's':
                englishParsingOut.Append("singular, \0".toCharArray());
                break;
            // Any other character appends the unknown text with no separator.
            default:
                englishParsingOut.Append("interpretation unknown\0".toCharArray());

        }
    }

    /**
     * Takes the digit characters '1' to '3', not int values, so (char)1, which is a different code
     * unit from '1', falls to the default.
     */
    public void parsePerson(char person, otString englishParsingOut){

        // Compares the character code: '1' is 49, '2' is 50 and '3' is 51, so only those three
        // values reach a known case.
        switch(person){
            // '1' gives "first, ".
            case '1':
                englishParsingOut.Append("first, \0".toCharArray());
                break;
            // '2' gives "second, ".
            case '2':
                englishParsingOut.Append("second, \0".toCharArray());
                break;
            // '3' gives "third, ".
            case '3':
                englishParsingOut.Append("third, \0".toCharArray());
                break;
            // '0', '4' and any other character append the unknown text with no trailing separator.
            default:
                englishParsingOut.Append("interpretation unknown\0".toCharArray());
        }
    }
}
