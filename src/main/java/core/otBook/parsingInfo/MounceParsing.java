/*
 * Turns a compact morphology code into a comma-separated English description, one label per
 * position in the code. `parse` picks a part of speech from the first character, then reads the
 * later characters at fixed positions for that part of speech. It hands case, gender, number and
 * person letters to four small helpers, which each append one label to the shared output string.
 * `documentVersion` changes only the pre-pass that rewrites or strips the first character before
 * dispatch. At the end, a trailing ", " left by the last label is cut off.
 */
package core.otBook.parsingInfo;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * Holds a single piece of state, the document version, which `parse` reads on every call. So set
 * it before parsing codes from a given document.
 */
public class MounceParsing  extends otObject implements Parsing
{
	/**
	 * Class-level name as a char array, with a trailing '\0' kept in the literal; `GetClassName`
	 * returns the same text per instance.
	 */
	public static char[] ClassName()
	{
		return "MounceParsing\0".toCharArray();
	}

	public char[] GetClassName() { return "MounceParsing\0".toCharArray(); }

	/**
	 * Starts at 1 in the constructor, so a new instance treats codes by the version-1 rules until
	 * `setDocumentVersion` raises it.
	 */
	private int documentVersion;
	public int getDocumentVersion()
	{
		return this.documentVersion;
	}

	/**
	 * No range check; any value of 1 or below selects the version-1 pre-pass in `parse`, and
	 * anything higher skips it.
	 */
	public void setDocumentVersion(int version)
	{
		this.documentVersion = version;
	}

	public MounceParsing()
	{
		this.documentVersion = 1;
	}

	/*
	 * Translates a parsing code into an English description.
	 */
	@Override
    public otString parse(otString toParse, otString englishParsingOut)
	{
		// The output buffer is emptied first, so one otString can be reused across calls; the
		// method fills it and also returns it.
		englishParsingOut.Clear();

		// Version-1 pre-pass. It either rewrites a leading 'p' or strips a leading 's', never both
		// in one call, because a single switch handles the one character.
		if (documentVersion <= 1)
		{
			// Index 0 is read without a length check, so `toParse` must hold at least one
			// character; the branches below read further fixed positions just as freely.
			switch (toParse.CharAt((short) 0))
			{
				case 'p':
					// Writes through the character array of the caller's own string, so `toParse`
					// is changed in place. Under version 1, a leading 'p' therefore always reaches
					// the preposition branch and never the pronoun branch.
					toParse.GetWCHARPtr()[0] = 'o'; // Version 1 documents mark prepositions with 'p' instead of 'o'.
					break;

				case 's':
					englishParsingOut.Append("substantive, \0".toCharArray());
					// Drops the leading 's' so the rest of the code is dispatched by the main
					// switch below, with "substantive, " already at the front of the output.
					toParse.SetToSubstring((short) 1, (short) (toParse.Length() - 1));
					break;

				default:
					break;
			}
		}

		// Main dispatch on the part-of-speech letter. Each branch then reads its own fixed
		// positions, and every branch appends at least one label, which the trimming step at the
		// end depends on.
		switch (toParse.CharAt((short) 0))
		{
			case 'a': // 	Adjective
			{
				englishParsingOut.Append("adjective, \0".toCharArray());
				// Default layout: index 1 holds the adjective subtype, index 2 is not read, and
				// case, gender and number sit at 3, 4 and 5. A '%' at index 1 means there is no
				// subtype, so everything moves one place left.
				short startSecondPartIndex = (short) 3;

				switch (toParse.CharAt((short) 1))
				{
					case '%':
						startSecondPartIndex = (short) 2;
						break;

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

					default:
						englishParsingOut.Append("interpretation unknown\0".toCharArray());
						break;
				}

				// Case, gender and number always follow the subtype in that order. For example,
				// with a normal subtype they are read at 3, 4 and 5; with '%' they are read at 2,
				// 3 and 4.
				parseCase(toParse.CharAt(startSecondPartIndex), englishParsingOut);
				parseGender(toParse.CharAt((short) (startSecondPartIndex + 1)), englishParsingOut);
				parseNumber(toParse.CharAt((short) (startSecondPartIndex + 2)), englishParsingOut);

				// The degree letter is optional and sits one past the number, skipping a position.
				// That is index 7 normally, or index 6 after '%', and it is read only when the
				// code is long enough to hold it.
				if (toParse.Length() > (startSecondPartIndex + 4))
				{
					switch (toParse.CharAt((short) (startSecondPartIndex + 4)))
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
			}
			break;

			case 'c': // 	Conjunction
			{
				englishParsingOut.Append("conjunction, \0".toCharArray());

				// Index 1 splits coordinating from subordinating, and index 2 is skipped. The
				// finer kind at index 3 is optional in both branches and guarded by the length
				// check.
				if (toParse.CharAt((short) 1) == 'c')
				{
					englishParsingOut.Append("coordinating, \0".toCharArray());

					if (toParse.Length() > 3)
					{
						switch (toParse.CharAt((short) 3))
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

				else if (toParse.CharAt((short) 1) == 's')
				{
					englishParsingOut.Append("subordinating, \0".toCharArray());

					if (toParse.Length() > 3)
					{
						switch (toParse.CharAt((short) 3))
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
			}
			break;

			case 'd':
			{
				/* Adverb	*/
				englishParsingOut.Append("adverb, \0".toCharArray());
				short indexToCheckForComparativeSuperlative = (short) 3;

				// A bare "d" (length 1) gives just "adverb". Otherwise index 1 is the subtype, and
				// an optional degree letter follows at index 3, or at index 2 when index 1 is '%'.
				if (toParse.Length() > 1)
				{
					switch (toParse.CharAt((short) 1))
					{
						case '%':
							indexToCheckForComparativeSuperlative = (short) 2;
							break;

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

						default:
							englishParsingOut.Append("interpretation unknown\0".toCharArray());
							break;
					}

					// The degree position is read only if present, and any letter other than 'c'
					// or 's' there is reported as unknown rather than ignored.
					if (toParse.Length() > indexToCheckForComparativeSuperlative)
					{
						if (toParse.CharAt(indexToCheckForComparativeSuperlative) == 'c')
							englishParsingOut.Append("comparative\0".toCharArray());

						else if (toParse.CharAt(indexToCheckForComparativeSuperlative) == 's')
							englishParsingOut.Append("superlative\0".toCharArray());

						else
							englishParsingOut.Append("interpretation unknown\0".toCharArray());
					}
				}
			}
			break;

			case 'i': // 	Interjection
				englishParsingOut.Append("interjection\0".toCharArray());
				break;

			case 'n': // 	Noun
				englishParsingOut.Append("noun, \0".toCharArray());

				// A proper noun has its marker at index 1, which pushes case, gender and number to
				// 3–5.
				if (toParse.CharAt((short) 1) == 'p')
				{
					englishParsingOut.Append("proper, \0".toCharArray());
					parseCase(toParse.CharAt((short) 3), englishParsingOut);
					parseGender(toParse.CharAt((short) 4), englishParsingOut);
					parseNumber(toParse.CharAt((short) 5), englishParsingOut);

				}
				else
				{
					// Common noun: index 1 is not read, and case, gender and number are at 2, 3
					// and 4.
					parseCase(toParse.CharAt((short) 2), englishParsingOut);
					parseGender(toParse.CharAt((short) 3), englishParsingOut);
					parseNumber(toParse.CharAt((short) 4), englishParsingOut);
				}
				break;

			case 'o': // 	Preposition
				englishParsingOut.Append("preposition, \0".toCharArray());

				// '%' at index 1 marks a proper preposition with the governed case at index 2. Any
				// other character gives "improper" with the governed case at index 3, where only
				// dative and genitive are recognised.
				if (toParse.CharAt((short) 1) == '%')
				{
					switch (toParse.CharAt((short) 2))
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

					switch (toParse.CharAt((short) 3))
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

			case 'p': // 	Pronoun
				englishParsingOut.Append("pronoun, \0".toCharArray());

				// Index 1 picks the pronoun kind. Most kinds read case, gender and number at 3, 4
				// and 5; reflexive adds a person digit at 3 and shifts the rest to 4–6.
				switch (toParse.CharAt((short) 1))
				{
					case 'c':
						englishParsingOut.Append("reciprocal, \0".toCharArray());
						parseCase(toParse.CharAt((short) 3), englishParsingOut);
						parseGender(toParse.CharAt((short) 4), englishParsingOut);
						parseNumber(toParse.CharAt((short) 5), englishParsingOut);
						break;

					case 'd':
						englishParsingOut.Append("demonstrative, \0".toCharArray());
						parseCase(toParse.CharAt((short) 3), englishParsingOut);
						parseGender(toParse.CharAt((short) 4), englishParsingOut);
						parseNumber(toParse.CharAt((short) 5), englishParsingOut);
						break;

					case 'f':
						englishParsingOut.Append("reflexive, \0".toCharArray());
						parsePerson(toParse.CharAt((short) 3), englishParsingOut);
						parseCase(toParse.CharAt((short) 4), englishParsingOut);
						parseGender(toParse.CharAt((short) 5), englishParsingOut);
						parseNumber(toParse.CharAt((short) 6), englishParsingOut);
						break;

					case 'i':
						englishParsingOut.Append("interrogative, \0".toCharArray());
						parseCase(toParse.CharAt((short) 3), englishParsingOut);
						parseGender(toParse.CharAt((short) 4), englishParsingOut);
						parseNumber(toParse.CharAt((short) 5), englishParsingOut);
						break;

					case 'k':
						englishParsingOut.Append("correlative, \0".toCharArray());
						parseCase(toParse.CharAt((short) 3), englishParsingOut);
						parseGender(toParse.CharAt((short) 4), englishParsingOut);
						parseNumber(toParse.CharAt((short) 5), englishParsingOut);
						break;

					case 'p':
						englishParsingOut.Append("personal, \0".toCharArray());
						// An 'i' at index 2 marks the intensive form, which has no person digit;
						// case, gender and number are then read at 4, 5 and 6.
						if (toParse.CharAt((short) 2) == 'i')
						{
							englishParsingOut.Append("intensive, \0".toCharArray());
							parseCase(toParse.CharAt((short) 4), englishParsingOut);
							parseGender(toParse.CharAt((short) 5), englishParsingOut);
							parseNumber(toParse.CharAt((short) 6), englishParsingOut);
						}
						else
						{
							parsePerson(toParse.CharAt((short) 3), englishParsingOut);
							parseCase(toParse.CharAt((short) 4), englishParsingOut);
							// The gender letter is optional for personal pronouns. With 7 or more
							// characters, gender is at 5 and number at 6; with fewer, index 5 is
							// read as the number. For example, a 6-character code yields person,
							// case and number only.
							if (toParse.Length() >= 7)
							{
								parseGender(toParse.CharAt((short) 5), englishParsingOut);
								parseNumber(toParse.CharAt((short) 6), englishParsingOut);

							}
							else
							{
								parseNumber(toParse.CharAt((short) 5), englishParsingOut);
							}
						}
						break;

					case 'r':
						englishParsingOut.Append("relative, \0".toCharArray());
						// Same split as the personal branch: an 'i' at index 2 means indefinite
						// with fields at 4–6, otherwise the fields are at 3–5.
						if (toParse.CharAt((short) 2) == 'i')
						{
							englishParsingOut.Append("indefinite, \0".toCharArray());
							parseCase(toParse.CharAt((short) 4), englishParsingOut);
							parseGender(toParse.CharAt((short) 5), englishParsingOut);
							parseNumber(toParse.CharAt((short) 6), englishParsingOut);
						}
						else
						{
							parseCase(toParse.CharAt((short) 3), englishParsingOut);
							parseGender(toParse.CharAt((short) 4), englishParsingOut);
							parseNumber(toParse.CharAt((short) 5), englishParsingOut);
						}
						break;

					case 'x':
						englishParsingOut.Append("indefinite, \0".toCharArray());
						parseCase(toParse.CharAt((short) 3), englishParsingOut);
						parseGender(toParse.CharAt((short) 4), englishParsingOut);
						parseNumber(toParse.CharAt((short) 5), englishParsingOut);
						break;

					// An unrecognised pronoun kind adds nothing, so after trimming the result is
					// just "pronoun".
					default:
						break;
				}
				break;

			case 'q':   /* Particle	*/
				englishParsingOut.Append("particle, \0".toCharArray());

				// Index 1 is never read for particles. The particle kind at index 2 is optional
				// and is looked up only when present.
				if (toParse.Length() > 2)
				{
					switch (toParse.CharAt((short) 2))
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

			case 'r': // 	Article
				englishParsingOut.Append("article, \0".toCharArray());
				// Like a common noun: index 1 is not read, and case, gender and number are at 2, 3
				// and 4.
				parseCase(toParse.CharAt((short) 2), englishParsingOut);
				parseGender(toParse.CharAt((short) 3), englishParsingOut);
				parseNumber(toParse.CharAt((short) 4), englishParsingOut);
				break;

			case 'v': // 	Verb
			{
				englishParsingOut.Append("verb, \0".toCharArray());
				// Tense at index 2 and voice at index 3 have fixed positions. After that,
				// `nextCharacterIndex` tracks a cursor whose step depends on the mood, and that
				// cursor decides where an optional trailing '2' is looked for.
				short nextCharacterIndex = (short) 2;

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

				nextCharacterIndex = (short) 3;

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


				// The cursor now points at the mood letter, at index 4.
				nextCharacterIndex += 1;
				boolean doPersonNumber = true;

				switch (toParse.CharAt(nextCharacterIndex))
				{
					case 'i':
						englishParsingOut.Append("indicative, \0".toCharArray());
						break;

					case 'm':
						englishParsingOut.Append("imperative, \0".toCharArray());
						break;

					// An infinitive has no person or number. The cursor moves to 6, where the
					// optional '2' may follow.
					case 'n':
						englishParsingOut.Append("infinitive, \0".toCharArray());
						nextCharacterIndex += 2;
						doPersonNumber = false;
						break;

					case 'o':
						englishParsingOut.Append("optative, \0".toCharArray());
						break;

					// For a participle, case, gender and number are read at 6, 7 and 8, skipping
					// index 5. The cursor then jumps to 10, one past a skipped position after the
					// number.
					case 'p':
						englishParsingOut.Append("participle, \0".toCharArray());
						parseCase(toParse.CharAt((short) (nextCharacterIndex + 2)), englishParsingOut);
						parseGender(toParse.CharAt((short) (nextCharacterIndex + 3)), englishParsingOut);
						parseNumber(toParse.CharAt((short) (nextCharacterIndex + 4)), englishParsingOut);

						nextCharacterIndex += 6;
						doPersonNumber = false;
						break;

					case 's':
						englishParsingOut.Append("subjunctive, \0".toCharArray());
						break;

					// An unknown mood is treated like an infinitive. The cursor moves to 6 and
					// person/number are not read, so later letters are not misread as person and
					// number.
					default:
						englishParsingOut.Append("interpretation unknown\0".toCharArray());
						nextCharacterIndex += 2;
						doPersonNumber = false;
						break;
				}

				// Finite moods read the person digit at 6 and the number at 7, then move the
				// cursor to 9. For example, in an 8-character indicative code, person is at 6,
				// number at 7, and index 9 is past the end, so no '2' is checked.
				if (doPersonNumber)
				{
					parsePerson(toParse.CharAt((short) (nextCharacterIndex + 2)), englishParsingOut);
					parseNumber(toParse.CharAt((short) (nextCharacterIndex + 3)), englishParsingOut);
					nextCharacterIndex += 5;
				}

				// The length test comes first so that codes without the optional marker are never
				// read past their end.
				if ((toParse.Length() > (nextCharacterIndex)) && (toParse.CharAt(nextCharacterIndex) == '2'))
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

		// All labels except the final-position ones end in ", ", and every branch has appended
		// something, so the output has at least two characters here.
		int length = englishParsingOut.Length();

		// Cuts a trailing ", " left by the last label. For example, "noun, genitive, feminine,
		// singular, " becomes "noun, genitive, feminine, singular".
		if ((englishParsingOut.CharAt((short) (length - 2)) == ',') && (englishParsingOut.CharAt((short) (length - 1)) == ' '))
			englishParsingOut.SetToSubstring((short) 0, (short) (englishParsingOut.Length() - 2));

		return englishParsingOut;
	}

    /**
     * Appends the label for one case letter plus ", ". Any other character, including a field that
     * holds no case, adds "interpretation unknown" instead.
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
	 * Appends the gender label for 'f', 'm' or 'n'. Like the other helpers, it writes into the
	 * buffer passed in and returns nothing.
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
	 * Recognises 'd', 'p' and 's'. The verb branch also calls this for finite moods, where the
	 * number follows the person digit.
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
	 * Takes the person as a digit character ('1'–'3'), not a letter. It is used by verbs and by
	 * reflexive and personal pronouns.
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
