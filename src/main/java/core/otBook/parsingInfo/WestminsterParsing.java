package core.otBook.parsingInfo;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * Turns a Westminster morphology key into a comma-separated English description. The layout is a
 * language marker at index 0, the part of speech at index 1, fields from index 2, then an optional
 * chain of 'X' or ']' suffix units. Every helper appends to the shared output, and the last ", "
 * is trimmed once at the end.
 */
public class WestminsterParsing extends otObject implements Parsing {

	//================//
	//Public Methods. //
	//================//
	
	//Class name
	public static char[] ClassName() {
		return "WestminsterParsing\0".toCharArray();
	}
	
	//Get class name
	@Override
	public char[] GetClassName() {
		return "WestminsterParsing\0".toCharArray();
	}
	
	@Override
	public otString parse(otString pWestminsterKey,
						  otString englishParsingOut) {
		
		// The caller's buffer is reused: it is cleared here, filled, and the same object is
		// returned.
		englishParsingOut.Clear();

		// Only a leading '%' marks Aramaic. '@' or any other first character is treated as Hebrew,
		// and this choice decides how the stem letters 'H', 'P' and 'Q' read.
		boolean isHebrewNotAramaic = true;

		// OK Take Care of a few Special characters first.
		if (pWestminsterKey.CharAt(0) == '@') {
			englishParsingOut.Append("Hebrew, \0".toCharArray());
		} else if (pWestminsterKey.CharAt(0) == '%') {
			englishParsingOut.Append("Aramaic, \0".toCharArray());
			isHebrewNotAramaic = false;
		} // end special character if statement.

		// Now take care of the rest.
		switch (pWestminsterKey.CharAt(1)) {
		
			case 'P':
				//Hebrew or Aramaic [P]article
				ParseHebrewAramaicParticle(pWestminsterKey,2,englishParsingOut);
				break;
				
			case 'a':
				//Hebrew or Aramaic [a]djective
				ParseHebrewAramaicAdjective(pWestminsterKey,2,englishParsingOut);
				break;
				
			case 'k':
				//Hebrew or Aramaic [k]ethib without qere
				englishParsingOut.Append("kethib without qere\0".toCharArray());
				break;
				
			case 'n':
				//Hebrew or Aramaic [n]oun
				ParseHebrewAramaicNoun(pWestminsterKey,2,englishParsingOut);
				break;
				
			case 'p':
				//Hebrew or Aramaic [p]ronoun
				ParseHebrewAramaicPronoun(pWestminsterKey,2,englishParsingOut);
				break;
				
			case 'q':
				//Hebrew or Aramaic [q]ere without kethib
				englishParsingOut.Append("qere without kethib\0".toCharArray());
				break;
				
			case 'u':
				//Hebrew or Aramaic n[u]mber
				ParseHebrewAramaicNumber(pWestminsterKey,2,englishParsingOut);
				break;
				
			case 'v':
				//Hebrew or Aramaic [v]erb
				ParseHebrewAramaicVerb(pWestminsterKey,2,isHebrewNotAramaic,englishParsingOut);
				break;
				
			case 'x':
				//Hebrew or Aramaic paragraph marker
				englishParsingOut.Append("paragraph marker\0".toCharArray());
				break;
				
			default:
				englishParsingOut.Append("interpretation unknown\0".toCharArray());
				break;
		} //end switch case for major part of speech

		// Most items end in ", ", so the final separator is dropped here. Example: "Hebrew, noun,
		// proper name, " becomes "Hebrew, noun, proper name". Output ending in text without that
		// separator, such as "interpretation unknown", is left as it is. Every branch of the
		// switch above appends text, so the output has at least two characters here.
		int length = englishParsingOut.Length();
		if (englishParsingOut.CharAt(length-2) == ',' && englishParsingOut.CharAt(length-1) == ' ') {
			englishParsingOut.SetToSubstring(0, englishParsingOut.Length()-2);
		}
		
		return englishParsingOut;
	} //end parse

	/**
	 * The particle type letter is at toParseIndex, and a suffix may follow right after it.
	 */
	public void ParseHebrewAramaicParticle(otString	toParse,
										   int		toParseIndex,
								           otString	englishParsingOut) {
		//Hebrew or Aramaic: [P]article
		englishParsingOut.Append("particle, \0".toCharArray());

		//Hebrew or Aramaic particle type
		switch(toParse.CharAt(toParseIndex)) {
		
			case 'a':
				//Hebrew article
				englishParsingOut.Append("article, \0".toCharArray());
				break;
				
			case 'c':
				//Hebrew or Aramaic conjunction
				englishParsingOut.Append("conjunction, \0".toCharArray());
				break;
				
			case 'd':
				//Aramaic adverb
				englishParsingOut.Append("adverb, \0".toCharArray());
				break;
				
			case 'g':
				//Hebrew or Aramaic interro[g]ative
				englishParsingOut.Append("interrogative, \0".toCharArray());
				break;
				
			case 'i':
				//Hebrew or Aramaic [i]nterjection
				englishParsingOut.Append("interjection, \0".toCharArray());
				break;
				
			case 'n':
				//Hebrew or Aramaic [n]egative
				englishParsingOut.Append("negative, \0".toCharArray());
				break;
			
			case 'o':
				//Hebrew object marker
				englishParsingOut.Append("object marker, \0".toCharArray());
				break;
				
			case 'p':
				//Hebrew or Aramaic [p]reposition
				englishParsingOut.Append("preposition, \0".toCharArray());
				break;
				
			case 'r':
				//Aramaic [r]elative
				englishParsingOut.Append("relative, \0".toCharArray());
				break;
				
			default:
				englishParsingOut.Append("interpretation unknown, \0".toCharArray());
				break;
		} //end switch case for particle type

		//Hebrew or Aramaic: check for suffix
		if (toParse.CharAt(toParseIndex+1) == 'X' || toParse.CharAt(toParseIndex+1) == ']') {
			ParseSuffixInformation(toParse,toParseIndex+1,englishParsingOut);
		}
	} //end ParseHebrewAramaicParticle

	/**
	 * The key does not end at the fields read here; anything after them, including a suffix, is
	 * left unread.
	 */
	public void ParseHebrewAramaicPronoun(otString	toParse,
										  int		toParseIndex,
							    		  otString	englishParsingOut) {

		int toParseLen;
		int advanceAmountFromGender = 0;

		//Hebrew or Aramaic: [p]ronoun
		englishParsingOut.Append("independent pronoun, \0".toCharArray());

		toParseLen = toParse.Length();

		//Hebrew or Aramaic pronoun type
		switch (toParse.CharAt(toParseIndex+1)) {
		
			case '1':
			case '2':
			case '3':
				//Hebrew or Aramaic first person, second person, or third person pronoun
				if (toParseLen > toParseIndex+1) {
					AddHebrewAramaicPersonFromNumber(toParse.CharAt(toParseIndex+1),englishParsingOut);
				}
				if (toParseLen > toParseIndex+1) {
					advanceAmountFromGender = AddHebrewAramaicGender(toParse,toParseIndex+2,englishParsingOut);
				}
				if (toParseLen > toParseIndex+2+advanceAmountFromGender) {
					AddHebrewAramaicNumberFromLetter(toParse.CharAt(toParseIndex+2+advanceAmountFromGender),englishParsingOut);
				}
				break;
			case 'i':
				//Hebrew or Aramaic interrogative pronoun
				englishParsingOut.Append("interrogative\0".toCharArray());
				break;
			default:
				englishParsingOut.Append("interpretation unknown\0".toCharArray());
				break;
		} //end switch case for pronoun type
		
		//Hebrew or Aramaic: note that the possible suffix is not parsed
	} //end ParseHebrewAramaicPronoun
	
	public void ParseHebrewAramaicNoun(otString	toParse,
									   int		toParseIndex,
						   			   otString	englishParsingOut) {
		int toParseLen;
		int advanceAmountFromGender = 0;

		//Hebrew or Aramaic: [n]oun
		englishParsingOut.Append("noun, \0".toCharArray());

		//Hebrew or Aramaic: common, proper, or gentilic noun
		switch (toParse.CharAt(toParseIndex)) {
		
			case 'c':
				//Hebrew or Aramaic [c]ommon noun
				englishParsingOut.Append("common, \0".toCharArray());
		
				toParseLen = toParse.Length();
				
				//Hebrew or Aramaic: gender
				if (toParseLen > toParseIndex+1) {
					advanceAmountFromGender = AddHebrewAramaicGender(toParse,toParseIndex+1,englishParsingOut);
				}

				//Hebrew or Aramaic: number
				if (toParseLen > toParseIndex+1+advanceAmountFromGender) {
					AddHebrewAramaicNumberFromLetter(toParse.CharAt(toParseIndex+1+advanceAmountFromGender),englishParsingOut);
				}

				//Hebrew or Aramaic: state
				if (toParseLen > toParseIndex+2+advanceAmountFromGender) {
					AddHebrewAramaicStateFromLetter(toParse.CharAt(toParseIndex+2+advanceAmountFromGender),englishParsingOut);
				}

				//Hebrew or Aramaic: check for suffix
				if (toParseLen > toParseIndex+3+advanceAmountFromGender &&
					(toParse.CharAt(toParseIndex+3+advanceAmountFromGender) == 'X' ||
					toParse.CharAt(toParseIndex+3+advanceAmountFromGender) == ']')) {
					ParseSuffixInformation(toParse,toParseIndex+3+advanceAmountFromGender,englishParsingOut);
				}
				break;
				
			case 'g':
				//Hebrew or Aramaic [g]entilic noun
				englishParsingOut.Append("gentilic, \0".toCharArray());
				
				//Hebrew or Aramaic: number
				AddHebrewAramaicNumberFromLetter(toParse.CharAt(toParseIndex+1),englishParsingOut);
				//Hebrew or Aramaic: state
				if (toParse.Length() > toParseIndex+2) {
					AddHebrewAramaicStateFromLetter(toParse.CharAt(toParseIndex+2),englishParsingOut);
				}
				//Hebrew or Aramaic: note that the possible suffix is not parsed
				break;
				
			case 'p':
				//Hebrew or Aramaic [p]roper noun
				englishParsingOut.Append("proper name, \0".toCharArray());
				//Hebrew or Aramaic: note that there is no other information for a proper noun
				break;
				
			default:
				englishParsingOut.Append("interpretation unknown\0".toCharArray());
				break;
		} //end switch case for noun type
	} //end ParseHebrewAramaicNoun

	public void ParseHebrewAramaicAdjective(otString	toParse,
											int			toParseIndex,
								 			otString	englishParsingOut) {
		int advanceAmountFromGender;
		
		//Hebrew or Aramaic: [a]djective
		englishParsingOut.Append("adjective, \0".toCharArray());

		//Hebrew or Aramaic: gender
		advanceAmountFromGender = AddHebrewAramaicGender(toParse,toParseIndex,englishParsingOut);

		//Hebrew or Aramaic: number
		AddHebrewAramaicNumberFromLetter(toParse.CharAt(toParseIndex+advanceAmountFromGender),englishParsingOut);

		int possibleSuffixBeginningIndex;
		
		
		//Hebrew or Aramaic state
		possibleSuffixBeginningIndex = toParseIndex+1+advanceAmountFromGender;
		// A state letter is read only if its position exists and is not 'X'. Otherwise the suffix
		// search starts right after the number letter. Example with toParseIndex 2: "@amsaX3ms" reads state
		// 'a' at 4 and finds the suffix at 5, while "@amsX3ms" skips the state and finds the
		// suffix at 4.
		if (toParse.Length() >= toParseIndex+2+advanceAmountFromGender &&
			toParse.CharAt(toParseIndex+1+advanceAmountFromGender) != 'X') {
			AddHebrewAramaicStateFromLetter(toParse.CharAt(toParseIndex+1+advanceAmountFromGender),englishParsingOut);
			possibleSuffixBeginningIndex = toParseIndex+2+advanceAmountFromGender;
		}
		
		//Hebrew or Aramaic: check for suffix
		if (toParse.CharAt(possibleSuffixBeginningIndex) == 'X' || toParse.CharAt(possibleSuffixBeginningIndex) == ']') {
			ParseSuffixInformation(toParse,possibleSuffixBeginningIndex,englishParsingOut);
		}
	} //end ParseHebrewAramaicAdjective

	/**
	 * The type, gender, number and state are read in that order, each only if its position exists.
	 * No suffix is looked for after a number.
	 */
	public void ParseHebrewAramaicNumber(otString	toParse,
										 int		toParseIndex,
								   		 otString	englishParsingOut) {
		
		int toParseLen;
		int advanceAmountFromGender = 0;

		//Hebrew or Aramaic: n[u]mber
		englishParsingOut.Append("number, \0".toCharArray());

		//Hebrew or Aramaic number type
		switch(toParse.CharAt(toParseIndex)) {
		
			case 'c':
				//Hebrew or Aramaic [c]ardinal number
				englishParsingOut.Append("cardinal, \0".toCharArray());
				break;
				
			case 'o':
				//Hebrew or Aramaic [o]rdinal number
				englishParsingOut.Append("ordinal, \0".toCharArray());
				break;
				
			default:
				englishParsingOut.Append("interpretation unknown\0".toCharArray());
				break;
		}
				
		toParseLen = toParse.Length();

		//Hebrew or Aramaic: gender
		if (toParseLen > toParseIndex+1) {
			advanceAmountFromGender = AddHebrewAramaicGender(toParse,toParseIndex+1,englishParsingOut);
		}

		//Hebrew or Aramaic: number
		if (toParseLen > toParseIndex+1+advanceAmountFromGender) {
			AddHebrewAramaicNumberFromLetter(toParse.CharAt(toParseIndex+1+advanceAmountFromGender),englishParsingOut);
		}

		//Hebrew or Aramaic: state
		if (toParseLen > toParseIndex+2+advanceAmountFromGender) {
			AddHebrewAramaicStateFromLetter(toParse.CharAt(toParseIndex+2+advanceAmountFromGender),englishParsingOut);
		}
		
	} //end ParseHebrewAramaicNumber

	/**
	 * Only the stem letter is read here; the caller moves on to the verb type one place after it.
	 */
	public void ParseHebrewAramaicStem(char		stem,
									   boolean	isHebrewNotAramaic,
								   	   otString	englishParsingOut) {
		//Hebrew or Aramaic verb stem
		switch (stem) {
		
			case 'A':
				//Aphel
				englishParsingOut.Append("aphel, \0".toCharArray());
				break;
				
			case 'B':
				//Haphel
				englishParsingOut.Append("haphel, \0".toCharArray());
				break;
				
			case 'D':
				//Hophal
				englishParsingOut.Append("hophal, \0".toCharArray());
				break;
			
			case 'F':
				//Hithpeel
				englishParsingOut.Append("hithpeel, \0".toCharArray());
				break;
				
			case 'G':
				//Hithpolel
				englishParsingOut.Append("hithpolel, \0".toCharArray());
				break;
				
			case 'H':
				//Hophal (Hebrew)
				if (isHebrewNotAramaic) {
					englishParsingOut.Append("hophal, \0".toCharArray());
				//Hishtaphel (Aramaic)
				} else {
					englishParsingOut.Append("hishtaphel, \0".toCharArray());
				} //end if
				break;
				
			case 'I':
				//Ishtaphel
				englishParsingOut.Append("ishtaphel, \0".toCharArray());
				break;
							
			case 'K':
				//Ithpaal
				englishParsingOut.Append("ithpaal, \0".toCharArray());
				break;
				
			case 'L':
				//Ithpeel
				englishParsingOut.Append("ithpeel, \0".toCharArray());
				break;
				
			case 'M':
				//Pael
				englishParsingOut.Append("pael, \0".toCharArray());
				break;
				
			case 'N':
				//Peal
				englishParsingOut.Append("peal, \0".toCharArray());
				break;
				
			case 'O':
				//Peil
				englishParsingOut.Append("peil, \0".toCharArray());
				break;
				
			case 'P':
				//Pual (Hebrew)
				if (isHebrewNotAramaic) {
					englishParsingOut.Append("pual, \0".toCharArray());
					
				//Polel (Aramaic)
				} else {
					englishParsingOut.Append("polel, \0".toCharArray());
				} //end if
				break;
				
			case 'Q':
				//Qal passive (Hebrew)
				if (isHebrewNotAramaic) {
					englishParsingOut.Append("qal passive, \0".toCharArray());
					
				//Saphal (Aramaic)
				} else {
					englishParsingOut.Append("saphal, \0".toCharArray());
				} //end if
				break;
				
			case 'R':
				//Shaphel
				englishParsingOut.Append("shaphel, \0".toCharArray());
				break;
				
			case 'S':
				//Hithpaal
				englishParsingOut.Append("hithpaal, \0".toCharArray());
				break;
				
			case 'V':
				//Ithpoel
				englishParsingOut.Append("ithpoel, \0".toCharArray());
				break;
				
			case 'a':
				//Palel
				englishParsingOut.Append("palel, \0".toCharArray());
				break;
				
			case 'b':
				//Pealal
				englishParsingOut.Append("pealal, \0".toCharArray());
				break;
				
			case 'c':
				//Pilel
				englishParsingOut.Append("pilel, \0".toCharArray());
				break;
				
			case 'd':
				//Pilpel
				englishParsingOut.Append("pilpel, \0".toCharArray());
				break;
				
			case 'e':
				//Polel
				englishParsingOut.Append("polel, \0".toCharArray());
				break;
				
			case 'f':
				//Polal
				englishParsingOut.Append("polal, \0".toCharArray());
				break;
				
			case 'g':
				//Polpal
				englishParsingOut.Append("polpal, \0".toCharArray());
				break;
				
			case 'h':
				//Hiphil
				englishParsingOut.Append("hiphil, \0".toCharArray());
				break;
				
			case 'i':
				//Pulal
				englishParsingOut.Append("pulal, \0".toCharArray());
				break;
				
			case 'k':
				//Poel
				englishParsingOut.Append("poel, \0".toCharArray());
				break;
				
			case 'l':
				//Poal
				englishParsingOut.Append("poal, \0".toCharArray());
				break;
				
			case 'm':
				//Tiphil
				englishParsingOut.Append("tiphil, \0".toCharArray());
				break;
				
			case 'n':
				//Niphal
				englishParsingOut.Append("niphal, \0".toCharArray());
				break;
				
			case 'p':
				//Piel
				englishParsingOut.Append("piel, \0".toCharArray());
				break;
				
			case 'q':
				//Qal
				englishParsingOut.Append("qal, \0".toCharArray());
				break;
				
			case 's':
				//Hishtaphel
				englishParsingOut.Append("hishtaphel, \0".toCharArray());
				break;
				
			case 't':
				//Hithpael
				englishParsingOut.Append("hithpael, \0".toCharArray());
				break;
				
			case 'u':
				//Hothpaal
				englishParsingOut.Append("hothpaal, \0".toCharArray());
				break;
				
			case 'v':
				//Hithpolel
				englishParsingOut.Append("hithpolel, \0".toCharArray());
				break;
				
			case 'w':
				//Hithpalpel
				englishParsingOut.Append("hithpalpel, \0".toCharArray());
				break;
				
			case 'x':
				//Nithpael
				englishParsingOut.Append("nithpael, \0".toCharArray());
				break;
				
			default:
				englishParsingOut.Append("interpretation unknown\0".toCharArray());
				break;
		} //end switch case for verb stem
	} //end ParseHebrewAramaicStem

	public void ParseHebrewAramaicVerb(otString	toParse,
									   int		toParseIndex,
									   boolean	isHebrewNotAramaic,
						   			   otString	englishParsingOut) {

		//Hebrew or Aramaic: [v]erb
		englishParsingOut.Append("verb, \0".toCharArray());
		
		//Hebrew or Aramaic: verb stem
		ParseHebrewAramaicStem(toParse.CharAt(toParseIndex),isHebrewNotAramaic,englishParsingOut);
		
		int advanceAmountFromGender;
		
		int suffixesIndex;
		
		//Hebrew or Aramaic: verb type
		switch (toParse.CharAt(toParseIndex+1)) {

			case 'P':
				//Hebrew or Aramaic participle
				englishParsingOut.Append("participle, \0".toCharArray());
				
				//Hebrew or Aramaic: gender
				advanceAmountFromGender = AddHebrewAramaicGender(toParse,toParseIndex+2,englishParsingOut);
				
				//Hebrew or Aramaic: number
				AddHebrewAramaicNumberFromLetter(toParse.CharAt(toParseIndex+2+advanceAmountFromGender),englishParsingOut);
				
				//Hebrew or Aramaic: state
				AddHebrewAramaicStateFromLetter(toParse.CharAt(toParseIndex+3+advanceAmountFromGender),englishParsingOut);
				
				suffixesIndex = toParseIndex+4+advanceAmountFromGender;
				
				break;
				
			case 'a':
				//Hebrew or Aramaic infinitive absolute
				englishParsingOut.Append("infinitive absolute, \0".toCharArray());
				
				suffixesIndex = toParseIndex+2;
				break;
				
			case 'c':
				//Hebrew or Aramaic infinitive construct
				englishParsingOut.Append("infinitive construct, \0".toCharArray());
				
				suffixesIndex = toParseIndex+2;
				break;
				
			case 'i':
				//Hebrew or Aramaic imperfect
				englishParsingOut.Append("imperfect, \0".toCharArray());
				
				//Hebrew or Aramaic: person
				AddHebrewAramaicPersonFromNumber(toParse.CharAt(toParseIndex+2),englishParsingOut);
				
				//Hebrew or Aramaic: gender
				advanceAmountFromGender = AddHebrewAramaicGender(toParse,toParseIndex+3,englishParsingOut);
					
				//Hebrew or Aramaic: number
				AddHebrewAramaicNumberFromLetter(toParse.CharAt(toParseIndex+3+advanceAmountFromGender),englishParsingOut);
					
				suffixesIndex = toParseIndex+4+advanceAmountFromGender;
				
				break;
				
			case 'p':
				//Hebrew or Aramaic perfect
				englishParsingOut.Append("perfect, \0".toCharArray());

				//Hebrew or Aramaic: person
				AddHebrewAramaicPersonFromNumber(toParse.CharAt(toParseIndex+2),englishParsingOut);
				
				//Hebrew or Aramaic: gender
				advanceAmountFromGender = AddHebrewAramaicGender(toParse,toParseIndex+3,englishParsingOut);
	
				//Hebrew or Aramaic: number
				AddHebrewAramaicNumberFromLetter(toParse.CharAt(toParseIndex+3+advanceAmountFromGender),englishParsingOut);
					
				suffixesIndex = toParseIndex+4+advanceAmountFromGender;
				
				break;
				
			case 'q':
				//Hebrew waw-consecutive and perfect
				englishParsingOut.Append("waw-consecutive + perfect, \0".toCharArray());

				//Hebrew or Aramaic: person
				AddHebrewAramaicPersonFromNumber(toParse.CharAt(toParseIndex+2),englishParsingOut);
				
				//Hebrew or Aramaic: gender
				advanceAmountFromGender = AddHebrewAramaicGender(toParse,toParseIndex+3,englishParsingOut);
	
				//Hebrew or Aramaic: number
				AddHebrewAramaicNumberFromLetter(toParse.CharAt(toParseIndex+3+advanceAmountFromGender),englishParsingOut);
					
				suffixesIndex = toParseIndex+4+advanceAmountFromGender;
				break;
				
			case 's':
				//Aramaic passive participle
				englishParsingOut.Append("passive participle, \0".toCharArray());
				
				//Aramaic: gender
				advanceAmountFromGender = AddHebrewAramaicGender(toParse,toParseIndex+2,englishParsingOut);
				
				//Aramaic: number
				AddHebrewAramaicNumberFromLetter(toParse.CharAt(toParseIndex+2+advanceAmountFromGender),englishParsingOut);
				
				//Aramaic: state
				AddHebrewAramaicStateFromLetter(toParse.CharAt(toParseIndex+3+advanceAmountFromGender),englishParsingOut);
				
				suffixesIndex = toParseIndex+4+advanceAmountFromGender;
				break;
				
			case 'v':
				//Hebrew or Aramaic imperative
				englishParsingOut.Append("imperative, \0".toCharArray());
	
				//Hebrew or Aramaic: gender
				advanceAmountFromGender = AddHebrewAramaicGender(toParse,toParseIndex+2,englishParsingOut);
	
				//Hebrew or Aramaic: number
				AddHebrewAramaicNumberFromLetter(toParse.CharAt(toParseIndex+2+advanceAmountFromGender),englishParsingOut);
	
				suffixesIndex = toParseIndex+3+advanceAmountFromGender;
				break;
				
			case 'w':
				// Hebrew waw-consecutive and imperfect
				englishParsingOut.Append("waw-consecutive + imperfect, \0".toCharArray());
	
				//Hebrew or Aramaic: person
				AddHebrewAramaicPersonFromNumber(toParse.CharAt(toParseIndex+2),englishParsingOut);
				
				//Hebrew or Aramaic: gender
				advanceAmountFromGender = AddHebrewAramaicGender(toParse,toParseIndex+3,englishParsingOut);
	
				//Hebrew or Aramaic: number
				AddHebrewAramaicNumberFromLetter(toParse.CharAt(toParseIndex+3+advanceAmountFromGender),englishParsingOut);
				
				suffixesIndex = toParseIndex+4+advanceAmountFromGender;
				break;
				
			default:
				englishParsingOut.Append("interpretation unknown, \0".toCharArray());
				
				// Setting the index to the key length makes the suffix test below fail, so nothing
				// after an unknown verb type is read.
				suffixesIndex = toParse.Length();
				break;
		} //end switch case for verb type

		//Hebrew or Aramaic: check for suffix
		if (suffixesIndex < toParse.Length() &&
			(toParse.CharAt(suffixesIndex) == 'X' || toParse.CharAt(suffixesIndex) == ']')) {
			ParseSuffixInformation(toParse,suffixesIndex,englishParsingOut);
		}
					
	} //end ParseHebrewAramaicVerb
		
	public int AddHebrewAramaicGender(otString	toParse,
									  int		toParseIndex,
						   			  otString	englishParsingOut) {
		// The width defaults to one letter and becomes two only when 'f' or 'm' is followed by
		// '!'. Callers add the returned width to find the number letter, so it must match the
		// characters actually read. An unknown gender letter still counts as one.
		int amountToAdvance = 1;
		//Hebrew or Aramaic: gender
		switch (toParse.CharAt(toParseIndex)) {
		
			case 'b':
				//Aramaic both gender
				englishParsingOut.Append("both, \0".toCharArray());
				break;
				
			case 'c':
				//Hebrew or Aramaic common
				englishParsingOut.Append("common, \0".toCharArray());
				break;
				
			case 'f':
				//Hebrew or Aramaic feminine (lexeme normally masculine)
				if (toParse.Length() > toParseIndex+1 && toParse.CharAt(toParseIndex+1) == '!') {
					amountToAdvance = 2;
					englishParsingOut.Append("feminine (lexeme normally masculine), \0".toCharArray());
				//Hebrew or Aramaic: feminine
				} else {
					englishParsingOut.Append("feminine, \0".toCharArray());
				}
				break;
				
			case 'm':
				//Hebrew or Aramaic: masculine (lexeme normally feminine)
				if (toParse.Length() > toParseIndex+1 && toParse.CharAt(toParseIndex+1) == '!') {
					englishParsingOut.Append("masculine (lexeme normally feminine), \0".toCharArray());
					amountToAdvance = 2;
				//Hebrew or Aramaic: masculine
				} else {
					englishParsingOut.Append("masculine, \0".toCharArray());
				} //end if else
				break;
				
			default:
				englishParsingOut.Append("interpretation unknown, \0".toCharArray());
				break;
		} //end switch case for gender
		return amountToAdvance;
	} //end AddHebrewAramaicGender
	
	public void AddHebrewAramaicNumberFromLetter(char		theChar,
							   		  		     otString	englishParsingOut) {

		//Hebrew or Aramaic: number
		switch (theChar) {
		
			case 'd':
				//Hebrew or Aramaic: dual
				englishParsingOut.Append("dual, \0".toCharArray());
				break;
				
			case 'p':
				//Hebrew or Aramaic: plural
				englishParsingOut.Append("plural, \0".toCharArray());
				break;
				
			case 's':
				//Hebrew or Aramaic: singular
				englishParsingOut.Append("singular, \0".toCharArray());
				break;
				
			default:
				englishParsingOut.Append("interpretation unknown\0".toCharArray());
				break;
		} //end switch case for number

	} //end AddHebrewAramaicNumberFromLetter

	/**
	 * This handles the person digit for verbs, pronouns and person suffixes alike; any character
	 * other than '1' to '3' is reported as unknown.
	 */
	public void AddHebrewAramaicPersonFromNumber(char		theChar,
							   		  		 	 otString	englishParsingOut) {

		//Hebrew or Aramaic: person from char
		switch (theChar) {
			case '1':
				//Hebrew or Aramaic: 1st person
				englishParsingOut.Append("1st person, \0".toCharArray());
				break;
			case '2':
				//Hebrew or Aramaic: 2nd person
				englishParsingOut.Append("2nd person, \0".toCharArray());
				break;
			case '3':
				//Hebrew or Aramaic: 3rd person
				englishParsingOut.Append("3rd person, \0".toCharArray());
				break;
			default:
				englishParsingOut.Append("interpretation unknown, \0".toCharArray());
				break;
		} //end switch case for person from Char
	} //end AddHebrewAramaicPersonFromNumber

	public void AddHebrewAramaicStateFromLetter(char		theChar,
							   		   		    otString	englishParsingOut) {

		//Hebrew or Aramaic: state from Char
		switch(theChar) {
		
			case 'a':
				//Interpret state: absolute
				englishParsingOut.Append("absolute, \0".toCharArray());
			break;
				
			case 'c':
				//Interpret state: construct
				englishParsingOut.Append("construct, \0".toCharArray());
			break;
				
			case 'd':
				//Interpret state: determined
				englishParsingOut.Append("determined, \0".toCharArray());
			break;
			
			default:
				englishParsingOut.Append("interpretation unknown\0".toCharArray());
			break;
		} //end switch case for state
	} //end AddHebrewAramaicStateFromLetter

	public void ParseSuffixInformation(otString toParse,
							   		   int toParseIndex,
						   			   otString englishParsingOut) {

		int advanceLength;
		
		// Each suffix unit starts with 'X' (a morphological suffix) or ']' (a bracket note on the
		// text). Any other character ends the chain.
		if (toParse.CharAt(toParseIndex) == 'X') {
			advanceLength = 2;
			//Suffix information
			switch (toParse.CharAt(toParseIndex+1)) {
				case '1':
				case '2':
				case '3':
					englishParsingOut.Append("suffix: \0".toCharArray());
					//Verb suffix
					
					//Hebrew or Aramaic: person
					AddHebrewAramaicPersonFromNumber(toParse.CharAt(toParseIndex+1),englishParsingOut);
					
					//Add Gender
					int advanceAmountFromGender;
					//Hebrew or Aramaic: gender
					advanceAmountFromGender = AddHebrewAramaicGender(toParse,toParseIndex+2,englishParsingOut);
	
					//Hebrew or Aramaic: number
					AddHebrewAramaicNumberFromLetter(toParse.CharAt(toParseIndex+2+advanceAmountFromGender),englishParsingOut);
	
					// The unit is 'X', person, gender and number, so its width is 3 plus the
					// gender width. Example: "X3ms" gives 3+1 = 4, and "X3f!s" gives 3+2 = 5.
					advanceLength = 3+advanceAmountFromGender;
					
					break;
				case 'C':
					//Cohortative
					englishParsingOut.Append("cohortative \0".toCharArray());
					// A cohortative or jussive unit is three characters: 'X', 'C' or 'J', and a
					// meaning letter. The label ends in a space rather than ", ", so it forms one
					// phrase with the meaning, such as "cohortative in form only".
					advanceLength = 3;
					switch(toParse.CharAt(toParseIndex+2)) {
						case 'f':
							//in form only
							englishParsingOut.Append("in form only\0".toCharArray());
							break;
						case 'm':
							//in meaning only
							englishParsingOut.Append("in meaning only\0".toCharArray());
							break;
						case 't':
							//In form and meaning
							englishParsingOut.Append("in form and meaning\0".toCharArray());
							break;
						default:
							englishParsingOut.Append("interpretation unknown\0".toCharArray());
							//Since this area of suffixes is becoming more and more unknown, try to parse no more.
							advanceLength = toParse.Length()-toParseIndex;
							break;
					} //end switch case for cohortative/jussive meaning
					break;
					
				case 'J':
					//Jussive
					englishParsingOut.Append("jussive \0".toCharArray());
					advanceLength = 3;
					switch(toParse.CharAt(toParseIndex+2)) {
						case 'f':
							//in form only
							englishParsingOut.Append("in form only\0".toCharArray());
							break;
						case 'm':
							//in meaning only
							englishParsingOut.Append("in meaning only\0".toCharArray());
							break;
						case 't':
							//In form and meaning
							englishParsingOut.Append("in form and meaning\0".toCharArray());
							break;
						default:
							englishParsingOut.Append("interpretation unknown\0".toCharArray());
							//Since this area of suffixes is becoming more and more unknown, try to parse no more.
							advanceLength = toParse.Length()-toParseIndex;
							break;
					} //end switch case for cohortative/jussive meaning
					break;
				case 'a':
					//Hebrew apocopated
					englishParsingOut.Append("apocapated, \0".toCharArray());
					advanceLength = 2;
					break;
				case 'd':
					//Hebrew locative he
					englishParsingOut.Append("locative he, \0".toCharArray());
					advanceLength = 2;
					break;
				case 'e':
					//Hebrew or Aramaic energic nun
					englishParsingOut.Append("energic nun, \0".toCharArray());
					advanceLength = 2;
					break;
				case 'h':
					//Hebrew paragogic he
					englishParsingOut.Append("paragogic he, \0".toCharArray());
					advanceLength = 2;
					break;
				case 'n':
					//Hebrew paragogic nun
					englishParsingOut.Append("paragogic nun, \0".toCharArray());
					advanceLength = 2;
					break;
				default:
					englishParsingOut.Append("interpretation unknown\0".toCharArray());
					//Since this area of suffixes is becoming more and more unknown, try to parse no more.
					advanceLength = toParse.Length()-toParseIndex;
					break;
			} //end switch case for suffix information
		} else if (toParse.CharAt(toParseIndex) == ']') {
			// Every bracket note is two characters, ']' and its code letter, unless the code is
			// unknown.
			advanceLength = 2;
			switch (toParse.CharAt(toParseIndex+1)) {
				case '1':
					englishParsingOut.Append("following the Leningrad Codex and BHS despite question of validity, \0".toCharArray());
					break;
				case '2':
					englishParsingOut.Append("no soph pasuq at the end of this verse in the Leningrad Codex, \0".toCharArray());
					break;
				case '3':
					englishParsingOut.Append("following the Leningrad Codex against BHS, \0".toCharArray());
					break;
				case '4':
				// '4' and '8' add no text but still consume two characters, so a suffix after them
				// is still parsed.
				case '8':
					//no description is given for these bracket notes
					break;
				case '5':
					englishParsingOut.Append("large letters, \0".toCharArray());
					break;
				case '6':
					englishParsingOut.Append("small letters, \0".toCharArray());
					break;
				case '7':
					englishParsingOut.Append("suspended letters, \0".toCharArray());
					break;
				case '9':
					englishParsingOut.Append("following BHS against the Leningrad Codex, \0".toCharArray());
					break;
				case 'C':
					englishParsingOut.Append("accent different from BHQ, \0".toCharArray());
					break;
				case 'F':
					englishParsingOut.Append("unexpected final form, \0".toCharArray());
					break;
				case 'K':
					englishParsingOut.Append("consonant different from BHQ, \0".toCharArray());
					break;
				case 'M':
					englishParsingOut.Append("unexpected medial form, \0".toCharArray());
					break;
				case 'P':
					englishParsingOut.Append("punctuation different from BHQ, \0".toCharArray());
					break;
				case 'Q':
					englishParsingOut.Append("follow BHQ against BHS, \0".toCharArray());
					break;
				case 'V':
					englishParsingOut.Append("vowel different from BHQ, \0".toCharArray());
					break;
				case 'a':
					englishParsingOut.Append("adaptations to a qere that the Leningrad codex and BHS, by their design, do not indicate, \0".toCharArray());
					break;
				case 'c':
					englishParsingOut.Append("accent different from BHS, \0".toCharArray());
					break;
				case 'k':
					englishParsingOut.Append("consonant different from BHS, \0".toCharArray());
					break;
				case 'm':
					englishParsingOut.Append("miscellaneous notes and more than one bracket category applies, \0".toCharArray());
					break;
				case 'n':
					englishParsingOut.Append("anomalous form, \0".toCharArray());
					break;
				case 'p':
					englishParsingOut.Append("punctuation different from BHS, \0".toCharArray());
					break;
				case 'q':
					englishParsingOut.Append("kethib/qere understanding with the Leningrad Codex against BHS, \0".toCharArray());
					break;
				case 't':
					englishParsingOut.Append("consonant, vowel, or punctuation against BHS, \0".toCharArray());
					break;
				case 'v':
					englishParsingOut.Append("vowel different from BHS, \0".toCharArray());
					break;
				case 'y':
					englishParsingOut.Append("yathir reading in the Leningrad Codex designated as qere following Dotan and BHS, \0".toCharArray());
					break;
				default:
					englishParsingOut.Append("interpretation unknown\0".toCharArray());
					//Since this area of suffixes is becoming more and more unknown, try to parse no more.
					advanceLength = toParse.Length()-toParseIndex;
					break;
			} //end switch case for bracket information
		} else {
			englishParsingOut.Append("interpretation unknown\0".toCharArray());
			// When the character is neither 'X' nor ']', the rest of the key is consumed so no
			// further suffix is read.
			advanceLength = toParse.Length()-toParseIndex;
		} //end if else case tree

		// Suffix units chain: if another 'X' or ']' follows this unit, it is parsed recursively.
		// The length test comes first so CharAt stays in range. Every branch advances at least two
		// characters or jumps to the end of the key, so the recursion always stops. Example:
		// "X3msXe" parses "X3ms" (advance 4) and then "Xe".
		if (toParse.Length() > toParseIndex+advanceLength) {
			if (toParse.CharAt(toParseIndex+advanceLength) == 'X' ||
				toParse.CharAt(toParseIndex+advanceLength) == ']') {
				ParseSuffixInformation(toParse,toParseIndex+advanceLength,englishParsingOut);
			}
		}
	} //end ParseSuffixInformation
}; //end class WestminsterParsing
