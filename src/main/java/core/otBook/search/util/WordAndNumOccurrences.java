/*
 * Pairs a word, held as an otString, with its number of occurrences, set through the constructor
 * or the setters; the no-argument constructor leaves the word null and the count at zero.
 */
package core.otBook.search.util;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

public class WordAndNumOccurrences extends otObject
{
	protected otString	word;
	protected int 		numOccurrences;
	
	public static char[] ClassName()
	{
		return "WordAndNumOccurrences\0".toCharArray();
	}
	@Override
	public char[] GetClassName()
	{
		return "WordAndNumOccurrences\0".toCharArray();
	}
	public WordAndNumOccurrences()
	{
		word=null;
	}
	public WordAndNumOccurrences(otString	pWord,int pNumOccurrences)
	{
		setWord(pWord);
		setNumOccurrences(pNumOccurrences);
	}
	public otString getWord()
	{
		return word;
	}
	public void setWord(otString	pWord)
	{
		// The field changes only when pWord is a different reference, and it then holds pWord
		// itself with no copy made.
		if(pWord!=word)
		{
			word=null;
			word=pWord;
		}
	}
	public int getNumOccurrences()
	{
		return numOccurrences;
	}
	public void setNumOccurrences(int pNumOccurrences)
	{
		numOccurrences=pNumOccurrences;
	}
	
}
