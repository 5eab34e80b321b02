/*
 * Turns a compact, position-based grammar code for a word into a readable English description such
 * as "Noun, nominative, masculine, third, singular". parse clears the caller's output buffer and
 * picks a part of speech from the first character. It then passes the character at each fixed
 * position to a helper that appends one label followed by ", ", and strips the final ", " before
 * returning that same buffer. The helpers share nothing but the buffer passed in, and a character
 * they don't match adds nothing, so a filler such as '-' just leaves that slot out.
 */
package core.otBook.parsingInfo;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

public class AGNTParsing extends otObject implements Parsing
{
	/**
	 * Returns the class name as a char array ending in a '\0' character, the same form as every
	 * literal this class appends.
	 */
	public static char[] ClassName()
	{
		return "AGNTParsing\0".toCharArray();
	}

	/**
	 * Instance version of ClassName, returning the same characters.
	 */
	public char[] GetClassName() 
	{
		return "AGNTParsing\0".toCharArray();
	}

	/**
	 * Reads characters at fixed indexes, so each code must be long enough for its part of speech:
	 * 8 characters for 'V', 7 for 'A', 6 for 'N', 4 for 'D' and 2 for 'C', 'P' and 'Q'. The buffer
	 * passed in is both filled and returned.
	 */
	public otString parse(otString toParse, otString englishParsingOut)
	{
		toParse.ToUpperCase(); 
		englishParsingOut.Clear();
		switch(toParse.CharAt(0))
		{
			// A leading '-' marks a word with no antecedent
			case '-':
			{
				// Drops the marker from the caller's own string, so the recursive call sees an
				// ordinary code.
				toParse.RemoveCharAt(0);
				// The recursive call clears the buffer again, which is still empty here, and
				// strips its own trailing ", ". As a result, "(no antecedent)" is appended
				// directly after the last label with no separator.
				parse(toParse, englishParsingOut);
				englishParsingOut.Append("(no antecedent)\0".toCharArray());
				break;
			}
			case 'A':
			{
				// The second character picks the word class. Any other character appends nothing,
				// but the remaining slots are still read.
				char secondChar = toParse.CharAt(1);
				switch(secondChar)
				{
					case 'B':
					{	
						englishParsingOut.Append("Adverb, \0".toCharArray());
						break;
					}
					case '-':
					{
						englishParsingOut.Append("Adjective, \0".toCharArray());
						break;
					}
					case 'P':
					{
						englishParsingOut.Append("Pronomial adjective, \0".toCharArray());
						break;
					}
				}
				// For example, "A--NM-S" gives "Adjective, ", then nothing for '-' at index 2,
				// then "nominative, masculine, ", nothing for '-' at index 5, and "singular, ".
				// After stripping, that is "Adjective, nominative, masculine, singular".
				parseAdjectiveAdverbType(toParse.CharAt(2), englishParsingOut);
				parseCase(toParse.CharAt(3), englishParsingOut);
				parseGender(toParse.CharAt(4), englishParsingOut);
				parsePerson(toParse.CharAt(5), englishParsingOut);
				parseNumber(toParse.CharAt(6), englishParsingOut);
				break;
			}
			case 'C':
			{
				// Conjunction, preposition and particle labels carry no trailing ", ", so the
				// strip check below leaves them as they are.
				parseConjunctionType(toParse.CharAt(1), englishParsingOut);
				break;
			}
			case 'D':
			{
				// A determiner has no person slot, so number is read from index 3.
				englishParsingOut.Append("Determiner, \0".toCharArray());
				parseCase(toParse.CharAt(1), englishParsingOut);
				parseGender(toParse.CharAt(2), englishParsingOut);
				parseNumber(toParse.CharAt(3), englishParsingOut);
				break;
			}
			case 'N':
			{
				char secondChar = toParse.CharAt(1);
				switch(secondChar)
				{
					case 'P':
					{
						englishParsingOut.Append("Pronoun, \0".toCharArray());
						break;
					}
					case '-':
					{
						englishParsingOut.Append("Noun, \0".toCharArray());
						break;
					}
				}
				// Noun and pronoun codes have no adjective-type slot, so case starts at index 2
				// rather than 3.
				parseCase(toParse.CharAt(2), englishParsingOut);
				parseGender(toParse.CharAt(3), englishParsingOut);
				parsePerson(toParse.CharAt(4), englishParsingOut);
				parseNumber(toParse.CharAt(5), englishParsingOut);
				break;
			}
			case 'P':
			{
				parsePrepositionType(toParse.CharAt(1), englishParsingOut);
				break;
			}
			case 'Q':
			{
				parseParticleType(toParse.CharAt(1), englishParsingOut);
				break;
			}
			case 'V':
			{
				// For example, "VIAA--3S" gives "indicative, aorist, active, " and nothing for the
				// two '-' slots, then "third, singular, ". After stripping, that is "indicative,
				// aorist, active, third, singular".
				parseVerbMood(toParse.CharAt(1), englishParsingOut);
				parseVerbTense(toParse.CharAt(2), englishParsingOut);
				parseVerbVoice(toParse.CharAt(3), englishParsingOut);
				parseCase(toParse.CharAt(4), englishParsingOut);
				parseGender(toParse.CharAt(5), englishParsingOut);
				parsePerson(toParse.CharAt(6), englishParsingOut);
				parseNumber(toParse.CharAt(7), englishParsingOut);
				break;
			}
		}
		
		// Strip the trailing ", " separator
		int length = englishParsingOut.Length();
		// Only a trailing comma followed by a space is cut, so labels that end without a
		// separator, and the "(no antecedent)" suffix, are kept whole.
		if(englishParsingOut.CharAt(length-2) == ',' && englishParsingOut.CharAt(length-1) == ' ')
		englishParsingOut.SetToSubstring(0, englishParsingOut.Length()-2);
		return englishParsingOut;
	}

	/**
	 * Shared by the adjective, determiner, noun and verb branches, each of which passes the
	 * character from its own case position.
	 */
	public void parseCase(char caseChar, otString englishParsingOut)
	{
		switch(caseChar)
		{
			case 'A':
			{
				englishParsingOut.Append("accusative, \0".toCharArray());
				break;
			}
			case 'N':
			{
				englishParsingOut.Append("nominative, \0".toCharArray());
				break;
			}
			case 'G':
			{
				englishParsingOut.Append("genitive, \0".toCharArray());
				break;
			}
			case 'D':
			{
				englishParsingOut.Append("dative, \0".toCharArray());
				break;
			}
			case 'V':
			{
				englishParsingOut.Append("vocative, \0".toCharArray());
				break;
			}
		}
	}

	/**
	 * 'N' here means neuter, unlike 'N' in parseCase, which means nominative. Each helper reads
	 * its character in its own context.
	 */
	public void parseGender(char gender, otString englishParsingOut)
	{
		switch(gender)
		{
			case 'M':
			{
				englishParsingOut.Append("masculine, \0".toCharArray());
				break;
			}
			case 'F':
			{
				englishParsingOut.Append("feminine, \0".toCharArray());
				break;
			}
			case 'N':
			{
				englishParsingOut.Append("neuter, \0".toCharArray());
				break;
			}
		}
	}

	public void parseNumber(char number, otString englishParsingOut)
	{
		switch(number)
		{
			case 'S':
			{
				englishParsingOut.Append("singular, \0".toCharArray());
				break;
			}
			case 'P':
			{
				englishParsingOut.Append("plural, \0".toCharArray());
				break;
			}
		}
	}

	/**
	 * Person is coded with the digits '1' to '3', not letters.
	 */
	public void parsePerson(char person, otString englishParsingOut)
	{
		switch(person)
		{
			case '1':
			{
				englishParsingOut.Append("first, \0".toCharArray());
				break;
			}
			case '2':
			{
				englishParsingOut.Append("second, \0".toCharArray());
				break;
			}
			case '3':
			{
				englishParsingOut.Append("third, \0".toCharArray());
				break;
			}
		}
	}

	/**
	 * Used only for verbs, at index 1. 'R' is a separate participle label and is not merged with
	 * 'P'.
	 */
	public void parseVerbMood(char mood, otString englishParsingOut)
	{
		switch(mood)
		{
			case 'I':
			{
				englishParsingOut.Append("indicative, \0".toCharArray());
				break;
			}
			case 'S':
			{
				englishParsingOut.Append("subjunctive, \0".toCharArray());
				break;
			}
			case 'O':
			{
				englishParsingOut.Append("optative, \0".toCharArray());
				break;
			}
			case 'M':
			{
				englishParsingOut.Append("imperative, \0".toCharArray());
				break;
			}
			case 'N':
			{
				englishParsingOut.Append("infinitive, \0".toCharArray());
				break;
			}
			case 'P':
			{
				englishParsingOut.Append("participle, \0".toCharArray());
				break;
			}
			case 'R':
			{
				englishParsingOut.Append("participle (imperative sense), \0".toCharArray());
				break;
			}
		}
	}

	/**
	 * 'R' stands for perfect and 'L' for pluperfect, so the letters do not always match the first
	 * letter of the tense name.
	 */
	public void parseVerbTense(char tense, otString englishParsingOut)
	{
		switch(tense)
		{
			case 'P':
			{
				englishParsingOut.Append("present, \0".toCharArray());
				break;
			}
			case 'I':
			{
				englishParsingOut.Append("imperfect, \0".toCharArray());
				break;
			}
			case 'A':
			{
				englishParsingOut.Append("aorist, \0".toCharArray());
				break;
			}
			case 'R':
			{
				englishParsingOut.Append("perfect, \0".toCharArray());
				break;
			}
			case 'L':
			{
				englishParsingOut.Append("pluperfect, \0".toCharArray());
				break;
			}
			case 'F':
			{
				englishParsingOut.Append("future, \0".toCharArray());
				break;
			}
		}
	}

	/**
	 * Four of the seven codes describe deponent or ambiguous middle/passive voices rather than
	 * plain active, middle or passive.
	 */
	public void parseVerbVoice(char voice, otString englishParsingOut)
	{
		switch(voice)
		{
			case 'A':
			{
				englishParsingOut.Append("active, \0".toCharArray());
				break;
			}
			case 'M':
			{
				englishParsingOut.Append("middle, \0".toCharArray());
				break;
			}
			case 'P':
			{
				englishParsingOut.Append("passive, \0".toCharArray());
				break;
			}
			case 'N':
			{
				englishParsingOut.Append("middle or passive deponent, \0".toCharArray());
				break;
			}
			case 'O':
			{
				englishParsingOut.Append("passive deponent, \0".toCharArray());
				break;
			}
			case 'D':
			{
				englishParsingOut.Append("middle deponent, \0".toCharArray());
				break;
			}
			case 'E':
			{
				englishParsingOut.Append("either middle or passive, \0".toCharArray());
				break;
			}
		}
	}

	/**
	 * Reached only from the adjective/adverb branch, at index 2, after the word-class label has
	 * been appended.
	 */
	public void parseAdjectiveAdverbType(char charCode, otString englishParsingOut)
	{
		switch(charCode)
		{
			case 'C':
			{
				englishParsingOut.Append("cardinal, \0".toCharArray());
				break;
			}
			case 'M':
			{
				englishParsingOut.Append("comparative, \0".toCharArray());
				break;
			}
			case 'S':
			{
				englishParsingOut.Append("superlative, \0".toCharArray());
				break;
			}
			case 'O':
			{
				englishParsingOut.Append("ordinal, \0".toCharArray());
				break;
			}
			case 'D':
			{
				englishParsingOut.Append("demonstrative, \0".toCharArray());
				break;
			}
			case 'I':
			{
				englishParsingOut.Append("indefinite, \0".toCharArray());
				break;
			}
			case 'T':
			{
				englishParsingOut.Append("interrogative, \0".toCharArray());
				break;
			}
			case 'R':
			{
				englishParsingOut.Append("relative, \0".toCharArray());
				break;
			}
		}
	}

	/**
	 * The label is capitalised and has no ", " because it is the whole description for a 'C' code.
	 */
	public void parseConjunctionType(char charCode, otString englishParsingOut)
	{
		switch(charCode)
		{
			case 'C':
			{
				englishParsingOut.Append("Coordinating conjunction\0".toCharArray());
				break;
			}
			case 'S':
			{
				englishParsingOut.Append("Subordinating conjunction\0".toCharArray());
				break;
			}
			case 'H':
			{
				englishParsingOut.Append("Superordinating conjunction\0".toCharArray());
				break;
			}
		}
	}

	/**
	 * Like the conjunction labels, each preposition label stands alone as the entire output.
	 */
	public void parsePrepositionType(char charCode, otString englishParsingOut)
	{
		switch(charCode)
		{
			case 'G':
			{
				englishParsingOut.Append("Taking genitive preposition\0".toCharArray());
				break;
			}
			case 'D':
			{
				englishParsingOut.Append("Taking dative preposition\0".toCharArray());
				break;
			}
			case 'A':
			{
				englishParsingOut.Append("Taking accusative preposition\0".toCharArray());
				break;
			}
		}
	}

	/**
	 * Only the character at index 1 is read, so a 'Q' code carries no case, gender, person or
	 * number slots.
	 */
	public void parseParticleType(char charCode, otString englishParsingOut)
	{
		switch(charCode)
		{
			case 'V':
			{
				englishParsingOut.Append("Verbal particle\0".toCharArray());
				break;
			}
			case 'S':
			{
				englishParsingOut.Append("Sentential particle\0".toCharArray());
				break;
			}
			case 'N':
			{
				englishParsingOut.Append("Negative particle\0".toCharArray());
				break;
			}
			case 'T':
			{
				englishParsingOut.Append("Interrogative particle\0".toCharArray());
				break;
			}
		}
	}
}
