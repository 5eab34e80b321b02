/*
 * Turns a compact morphological code, in which each character position stands for one grammatical
 * feature, into a comma-separated English description. parse clears the caller's buffer, picks a
 * part of speech from the first character, then reads later characters at fixed or computed
 * positions. It hands case, gender, number and person characters to small helpers that each append
 * one label. Each label except "interpretation unknown" ends in ", ", so parse trims a trailing ",
 * " once all parts are written. The buffer passed in is both filled and returned, so its earlier
 * contents are lost.
 */
package core.otBook.parsingInfo;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * Holds no fields, so one instance can serve any number of calls; all working state lives in the
 * two otString arguments.
 */
public class LXXParsing extends otObject implements Parsing {
	public static char[] ClassName() {
		return "LXXParsing\0".toCharArray();
	}
	/**
	 * Returns the same characters as the static ClassName, so a caller with only an instance gets
	 * the same name.
	 */
	public char[] GetClassName() {
		return "LXXParsing\0".toCharArray();
	}
	
	
	/**
	 * Needs a code long enough for every position its branch reads, e.g. at least 9 characters for
	 * a finite verb. Returns the same object passed as englishParsingOut.
	 */
	public otString parse(otString toParse, otString englishParsingOut) {
		// Every later step only appends, so without this a reused buffer would keep the previous
		// result in front of the new one.
		englishParsingOut.Clear();
		// The first character picks the branch, and each branch decides which later positions it
		// reads.
		switch (toParse.CharAt(0)) {
		case 'c':
			englishParsingOut.Append("conjunction, \0".toCharArray());
			// For conjunctions the second character gives the kind, e.g. "cs" yields "conjunction,
			// subordinating".
			if (toParse.CharAt(1) == 'c')
				englishParsingOut.Append("coordinating, \0".toCharArray());
			else if (toParse.CharAt(1) == 's')
				englishParsingOut.Append("subordinating, \0".toCharArray());
			else
				englishParsingOut.Append("interpretation unknown\0".toCharArray());
			break;
		case 'd':
			englishParsingOut.Append("adverb\0".toCharArray());
			break;
		case 'i':
			englishParsingOut.Append("interjection\0".toCharArray());
			break;
		case 'p':
			englishParsingOut.Append("preposition, \0".toCharArray());
			// The second character names the case the preposition takes, e.g. "pg" yields
			// "preposition, governing a genitive".
			switch (toParse.CharAt(1)) {
			case 'a':
				englishParsingOut.Append("governing an accusative\0".toCharArray());
				break;
			case 'd':
				englishParsingOut.Append("governing a dative\0".toCharArray());
				break;
			case 'g':
				englishParsingOut.Append("governing a genitive\0".toCharArray());
				break;
			case 'u':
				englishParsingOut.Append("governing uncertain case\0".toCharArray());
				break;
			default:
				englishParsingOut.Append("interpretation unknown\0".toCharArray());
				break;
			}
			break;
		case 'q':
			englishParsingOut.Append("particle\0".toCharArray());
			break;
		case 'r':
			englishParsingOut.Append("article, \0".toCharArray());
			// Articles read case, gender and number from positions 2, 3 and 4; position 1 is never
			// read.
			parseCase(toParse.CharAt(2),englishParsingOut);
			parseGender(toParse.CharAt(3),englishParsingOut);
			parseNumber(toParse.CharAt(4),englishParsingOut);
			break;
		case 's':
			englishParsingOut.Append("substantive, \0".toCharArray());
			switch (toParse.CharAt(1)) {
			case 'a':
				englishParsingOut.Append("adjective, \0".toCharArray());
				{
					// Case, gender and number normally start at position 4, after the subtype at
					// position 2.
					short startSecondPartIndex = 4;
					switch (toParse.CharAt(2)) {
					case 'c':
						englishParsingOut.Append("cardinal, \0".toCharArray());
						break;
					case 'd':
						englishParsingOut.Append("demonstrative, \0".toCharArray());
						break;
					case 'g':
						englishParsingOut.Append("interrogative, \0".toCharArray());
						break;
					case 'i':
						englishParsingOut.Append("indefinite, \0".toCharArray());
						break;
					case 'o':
						englishParsingOut.Append("ordinal, \0".toCharArray());
						break;
					case 'r':
						englishParsingOut.Append("relative, \0".toCharArray());
						break;
					case 's':
						englishParsingOut.Append("possessive, \0".toCharArray());
						break;
					case 't':
						englishParsingOut.Append("intensive, \0".toCharArray());
						break;
					case 'n':
						englishParsingOut.Append("numeral, \0".toCharArray());
						break;
					case 'v':
						englishParsingOut.Append("verbal, \0".toCharArray());
						break;
					case 'x':
						englishParsingOut.Append("no subtype, \0".toCharArray());
						break;
					case '%':
						// A '%' subtype adds no label and moves case, gender and number one place
						// earlier, to positions 3, 4 and 5.
						startSecondPartIndex = 3;
						break;
					default:
						englishParsingOut.Append("interpretation unknown\0".toCharArray());
						break;
					}
					parseCase(toParse.CharAt(startSecondPartIndex),englishParsingOut);
					parseGender(toParse.CharAt(startSecondPartIndex+1),englishParsingOut);
					parseNumber(toParse.CharAt(startSecondPartIndex+2),englishParsingOut);
					short startLastPartIndex;
					// The degree character sits four places after the case; e.g. with a start of
					// 4, position 8 holding 'c' adds "comparative" and moves the declension part
					// to position 10.
					switch (toParse.CharAt(startSecondPartIndex + 4)) {
					case 'c':
						englishParsingOut.Append("comparative\0".toCharArray());
						startLastPartIndex = (short)(startSecondPartIndex + 6);
						break;
					case 's':
						englishParsingOut.Append("superlative\0".toCharArray());
						startLastPartIndex = (short)(startSecondPartIndex + 6);
						break;
					default:
						// With no degree, the declension part starts where the degree character
						// would have been.
						startLastPartIndex = (short)(startSecondPartIndex + 4);
						break;
					}
					parseAdjectiveDeclension(toParse,startLastPartIndex,englishParsingOut);
				}
				break;
			case 'p':
				englishParsingOut.Append("pronoun, \0".toCharArray());
				// The pronoun kind is at position 2; most kinds then read case, gender and number
				// from positions 4, 5 and 6.
				switch (toParse.CharAt(2)) {
				case 'd':
					englishParsingOut.Append("demonstrative, \0".toCharArray());
					parseCase(toParse.CharAt(4),englishParsingOut);
					parseGender(toParse.CharAt(5),englishParsingOut);
					parseNumber(toParse.CharAt(6),englishParsingOut);
					break;
				case 'i':
					englishParsingOut.Append("interrogative, \0".toCharArray());
					parseCase(toParse.CharAt(4),englishParsingOut);
					parseGender(toParse.CharAt(5),englishParsingOut);
					parseNumber(toParse.CharAt(6),englishParsingOut);
					break;
				case 'c':
					englishParsingOut.Append("reciprocal, \0".toCharArray());
					parseCase(toParse.CharAt(4),englishParsingOut);
					parseGender(toParse.CharAt(5),englishParsingOut);
					parseNumber(toParse.CharAt(6),englishParsingOut);
					break;
				case 'k':
					englishParsingOut.Append("correlative, \0".toCharArray());
					parseCase(toParse.CharAt(4),englishParsingOut);
					parseGender(toParse.CharAt(5),englishParsingOut);
					parseNumber(toParse.CharAt(6),englishParsingOut);
					break;
				case 'f':
					englishParsingOut.Append("reflexive, \0".toCharArray());
					parseCase(toParse.CharAt(4),englishParsingOut);
					parseGender(toParse.CharAt(5),englishParsingOut);
					parseNumber(toParse.CharAt(6),englishParsingOut);
					break;
				case 'p':
					englishParsingOut.Append("personal, \0".toCharArray());
					// An 'i' at position 3 marks an intensive personal pronoun, which shifts case,
					// gender and number one place later.
					if (toParse.CharAt(3) == 'i') {
						englishParsingOut.Append("intensive, \0".toCharArray());
						parseCase(toParse.CharAt(5),englishParsingOut);
						// Code length decides whether a gender is present: 8 or more characters
						// read gender at 6 and number at 7, while a shorter code reads number at
						// 6.
						if (toParse.Length() >= 8) {
							parseGender(toParse.CharAt(6),englishParsingOut);
							parseNumber(toParse.CharAt(7),englishParsingOut);
						}
						else
							parseNumber(toParse.CharAt(6),englishParsingOut);
					}
					else {
						parseCase(toParse.CharAt(4),englishParsingOut);
						// e.g. a 6-character code with 'g' at 4 and 's' at 5 yields "genitive,
						// singular" with no gender.
						if (toParse.Length() >= 7) {
							parseGender(toParse.CharAt(5),englishParsingOut);
							parseNumber(toParse.CharAt(6),englishParsingOut);
						}
						else
							parseNumber(toParse.CharAt(5),englishParsingOut);
					}
					break;
				case 'r':
					englishParsingOut.Append("relative, \0".toCharArray());
					// An 'i' at position 3 adds "indefinite" and, as for intensive personal
					// pronouns, moves case, gender and number to positions 5, 6 and 7.
					if (toParse.CharAt(3) == 'i') {
						englishParsingOut.Append("indefinite, \0".toCharArray());
						parseCase(toParse.CharAt(5),englishParsingOut);
						parseGender(toParse.CharAt(6),englishParsingOut);
						parseNumber(toParse.CharAt(7),englishParsingOut);
					}
					else {
						parseCase(toParse.CharAt(4),englishParsingOut);
						parseGender(toParse.CharAt(5),englishParsingOut);
						parseNumber(toParse.CharAt(6),englishParsingOut);
					}
					break;
				case 'x':
					englishParsingOut.Append("indefinite, \0".toCharArray());
					parseCase(toParse.CharAt(4),englishParsingOut);
					parseGender(toParse.CharAt(5),englishParsingOut);
					parseNumber(toParse.CharAt(6),englishParsingOut);
					break;
				default:
					// An unrecognised pronoun kind appends nothing more, so the result ends after
					// "pronoun".
					break;
				}
				break;
			case 'n':
				englishParsingOut.Append("noun, \0".toCharArray());
				// The noun kind is at position 2, and case, gender and number are read from 4, 5
				// and 6 whatever that kind is.
				if (toParse.CharAt(2) == 'p')
					englishParsingOut.Append("proper, \0".toCharArray());
				else if (toParse.CharAt(2) == 'c')
					englishParsingOut.Append("common, \0".toCharArray());
				else if (toParse.CharAt(2) == 'x')
					englishParsingOut.Append("unclassified, \0".toCharArray());
				else
					englishParsingOut.Append("interpretation unknown\0".toCharArray());
				parseCase(toParse.CharAt(4),englishParsingOut);
				parseGender(toParse.CharAt(5),englishParsingOut);
				parseNumber(toParse.CharAt(6),englishParsingOut);
				// The declension part is taken to start at position 8.
				parseNounDeclension(toParse,8,englishParsingOut);
				break;
			default:
				englishParsingOut.Append("interpretation unknown\0".toCharArray());
				break;
			}
			break;
		case 'v':
			englishParsingOut.Append("verb, \0".toCharArray());
			// Tense is read from position 2; position 1 is not read for verbs.
			switch (toParse.CharAt(2)) {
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
			{
				// The index then walks forward: voice at 3 and mood at 4, and each mood sets where
				// the remaining parts begin.
				short nextCharacterIndex = 3;
				switch (toParse.CharAt(nextCharacterIndex)) {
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
				switch (toParse.CharAt(nextCharacterIndex)) {
				case 'i':
					englishParsingOut.Append("indicative, \0".toCharArray());
					break;
				case 'm':
					englishParsingOut.Append("imperative, \0".toCharArray());
					break;
				case 'n':
					englishParsingOut.Append("infinitive, \0".toCharArray());
					// An infinitive has no person or number, so the stem part starts two places
					// past the mood, at position 6.
					nextCharacterIndex += 2;
					doPersonNumber = false;
					break;
				case 'o':
					englishParsingOut.Append("optative, \0".toCharArray());
					break;
				case 'p':
					englishParsingOut.Append("participle, \0".toCharArray());
					// A participle reads case, gender and number at mood+2, +3 and +4, i.e.
					// positions 6, 7 and 8, and its stem part starts at 10.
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
					// An unknown mood is treated like an infinitive: person and number are skipped
					// and the stem part starts at 6.
					nextCharacterIndex += 2;
					doPersonNumber = false;
					break;
				}
				if (doPersonNumber) {
					// For finite moods person is at position 6 and number at 7, e.g. '3' then 's'
					// gives "third, singular", and the stem part starts at 9.
					parsePerson(toParse.CharAt(nextCharacterIndex + 2), englishParsingOut);
					parseNumber(toParse.CharAt(nextCharacterIndex + 3), englishParsingOut);
					nextCharacterIndex += 5;
				}
				parseVerbStem(toParse,nextCharacterIndex,englishParsingOut);
				break;
			}
		default:
			englishParsingOut.Append("interpretation unknown\0".toCharArray());
			break;
		}
		// The last label appended usually ends in ", "; e.g. "verb, aorist, active, indicative,
		// third, singular, " is cut back to end at "singular".
		int length = englishParsingOut.Length();
		if ((englishParsingOut.CharAt(length - 2) == ',') && (englishParsingOut.CharAt(length - 1) == ' ')) //drop dangling ", "
			englishParsingOut.SetToSubstring(0,englishParsingOut.Length() - 2);
		return(englishParsingOut);
	}
	
	/**
	 * Appends one label for a case character, followed by ", ", or "interpretation unknown" with
	 * no separator; 'x' gives "unknown case".
	 */
	public void parseCase(char caseChar, otString englishParsingOut) {
		switch (caseChar) {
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
		case 'x':
			englishParsingOut.Append("unknown case, \0".toCharArray());
			break;
		default:
			englishParsingOut.Append("interpretation unknown\0".toCharArray());
			break;
		}
	}
	
	/**
	 * Maps 'f', 'm' and 'n' to the three genders and 'x' to "unknown gender"; any other character
	 * gives "interpretation unknown".
	 */
	public void parseGender(char gender, otString englishParsingOut) {
		switch (gender) {
		case 'f':
			englishParsingOut.Append("feminine, \0".toCharArray());
			break;
		case 'm':
			englishParsingOut.Append("masculine, \0".toCharArray());
			break;
		case 'n':
			englishParsingOut.Append("neuter, \0".toCharArray());
			break;
		case 'x':
			englishParsingOut.Append("unknown gender, \0".toCharArray());
			break;
		default:
			englishParsingOut.Append("interpretation unknown\0".toCharArray());
			break;
		}
	}
	
	/**
	 * Maps 's', 'p' and 'd' to singular, plural and dual, and 'x' to "unknown number"; used by
	 * every branch of parse that reads a number.
	 */
	public void parseNumber(char number, otString englishParsingOut) {
		switch (number) {
		case 'd':
			englishParsingOut.Append("dual, \0".toCharArray());
			break;
		case 'p':
			englishParsingOut.Append("plural, \0".toCharArray());
			break;
		case 's':
			englishParsingOut.Append("singular, \0".toCharArray());
			break;
		case 'x':
			englishParsingOut.Append("unknown number, \0".toCharArray());
			break;
		default:
			englishParsingOut.Append("interpretation unknown\0".toCharArray());
			break;
		}
	}
	
	/**
	 * Person uses the digits '1' to '3' rather than letters, plus 'x' for "unknown person".
	 */
	public void parsePerson(char person, otString englishParsingOut) {
		switch (person) {
		case '1':
			englishParsingOut.Append("first, \0".toCharArray());
			break;
		case '2':
			englishParsingOut.Append("second, \0".toCharArray());
			break;
		case '3':
			englishParsingOut.Append("third, \0".toCharArray());
			break;
		case 'x':
			englishParsingOut.Append("unknown person, \0".toCharArray());
			break;
		default:
			englishParsingOut.Append("interpretation unknown\0".toCharArray());
			break;
		}
	}
	
	/**
	 * Receives the code and the position where the noun's declension part begins (8 from parse);
	 * its body is empty, so it appends nothing.
	 */
	public void parseNounDeclension(otString toParse, int toParseIndex, otString englishParsingOut) {
	}
	
	/**
	 * Receives the position after the degree part, 4, 6, 7 or 9 depending on subtype and degree;
	 * its body is empty, so it appends nothing.
	 */
	public void parseAdjectiveDeclension(otString toParse, int toParseIndex,otString englishParsingOut) {
	}
	
	/**
	 * Receives the position where the verb stem begins (6, 9 or 10, depending on mood); its body
	 * is empty, so it appends nothing.
	 */
	public void parseVerbStem(otString toParse, int toParseIndex, otString englishParsingOut) {
	}
}
