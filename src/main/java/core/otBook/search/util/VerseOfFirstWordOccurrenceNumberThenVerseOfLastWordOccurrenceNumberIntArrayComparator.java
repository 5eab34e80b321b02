package core.otBook.search.util;

public class VerseOfFirstWordOccurrenceNumberThenVerseOfLastWordOccurrenceNumberIntArrayComparator extends IntArrayComparator
{
	private OccurrenceNumbersAndBookChapterVerseConvertor	occurrenceNumbersAndBookChapterVerseConvertor;
	
	public static char[] ClassName()
	{
		return "VerseOfFirstWordOccurrenceNumberThenVerseOfLastWordOccurrenceNumberIntArrayComparator\0".toCharArray();
	}
	@Override
	public char[] GetClassName()
	{
		return "VerseOfFirstWordOccurrenceNumberThenVerseOfLastWordOccurrenceNumberIntArrayComparator\0".toCharArray();
	}
	public VerseOfFirstWordOccurrenceNumberThenVerseOfLastWordOccurrenceNumberIntArrayComparator(OccurrenceNumbersAndBookChapterVerseConvertor pOccurrenceNumbersAndBookChapterVerseConvertor)
	{
		setOccurrenceNumbersAndBookChapterVerseConvertor(pOccurrenceNumbersAndBookChapterVerseConvertor);
	}
	public void setOccurrenceNumbersAndBookChapterVerseConvertor(OccurrenceNumbersAndBookChapterVerseConvertor pOccurrenceNumbersAndBookChapterVerseConvertor)
	{
		occurrenceNumbersAndBookChapterVerseConvertor=pOccurrenceNumbersAndBookChapterVerseConvertor;
	}
	@Override
	public int compare(int[] pIntArray1, int pIntArray1Length, int[] pIntArray2, int pIntArray2Length)
	{
		int returnValue;
		
		// Only the last element of each array (at index length-1) is compared, so both lengths
		// must be at least 1. Arrays that share a last element compare equal, whatever else they
		// hold.
		if(pIntArray1[pIntArray1Length-1]<pIntArray2[pIntArray2Length-1])
		{
			returnValue=-1;
		}
		else if(pIntArray1[pIntArray1Length-1]>pIntArray2[pIntArray2Length-1])
		{
			returnValue=1;
		}
		else
		{
			returnValue=0;
		}
		
		return returnValue;
	}

}
