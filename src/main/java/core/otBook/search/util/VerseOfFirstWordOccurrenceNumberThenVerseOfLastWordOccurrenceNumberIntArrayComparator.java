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
		
		// The verses of the first elements are compared, then on a tie those of the last elements
		// (at index length-1), so both lengths must be at least 1. Arrays whose first and last
		// elements share verses compare equal, whatever else they hold.
		int verse1=occurrenceNumbersAndBookChapterVerseConvertor.getAbsoluteVerseNumber(pIntArray1[0]);
		int verse2=occurrenceNumbersAndBookChapterVerseConvertor.getAbsoluteVerseNumber(pIntArray2[0]);
		if(verse1==verse2)
		{
			verse1=occurrenceNumbersAndBookChapterVerseConvertor.getAbsoluteVerseNumber(pIntArray1[pIntArray1Length-1]);
			verse2=occurrenceNumbersAndBookChapterVerseConvertor.getAbsoluteVerseNumber(pIntArray2[pIntArray2Length-1]);
		}
		if(verse1<verse2)
		{
			returnValue=-1;
		}
		else if(verse1>verse2)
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
