/*
 * Holds one anchor entry: its name plus numeric document, book, chapter, verse, note and line
 * locations, all public and filled by outside code. Compare orders two entries by anchor name
 * alone, so entries can be sorted or searched by name.
 */
package core.otReader.docBuilder;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

public class AnchorTable extends otObject
{


	public static char[] ClassName()
    {
		return "AnchorTable\0".toCharArray();
	}

  public char[] GetClassName()
  {
    return "AnchorTable\0".toCharArray();
  }

    public otString strAnchorName = new otString();
  	public otString strShortAnchorName =  null; // short version of strAnchorName
    public int identifier = 0;
    public int record = 0;
    public int offset = 0;
    public int mDocID = 0;
    public int mBook = 0;
    public int mChapter = 0;
    public int mVerse = 0;
    public int mNoteNumber = 0;

    public int xroType = 0;
    public int mLinkSourceDocId = 0;
    public int LineNumber_AnchorLocation = 0;
    public int LineNumber_FirstHyperlink = 0;
    
    /**
     * The argument is cast to AnchorTable, so any other type throws ClassCastException. Characters
     * are compared by raw char value, so the order is case-sensitive, and no other field affects
     * the result.
     */
    public int	Compare(Object pV)
	{
		AnchorTable pAT = (AnchorTable)pV;

        int StrLen= strAnchorName.Length();
        int StrLen2 = pAT.strAnchorName.Length();

		char ch = 0;
        char ch2 = 0;
        for (int j = 0; (j < StrLen && j < StrLen2); ++j)
        {
        	ch = strAnchorName.CharAt(j);
            ch2 = pAT.strAnchorName.CharAt(j);
            if (ch < ch2) return -1;
            else if (ch > ch2) return 1;
        }
			// so far the same;
        if (strAnchorName.Length() == pAT.strAnchorName.Length())	return 0;
        // A name that is a prefix of the other sorts first: for "ab" against "abc" the loop
        // matches two chars, and 2 < 3 returns -1.
        if (strAnchorName.Length() < pAT.strAnchorName.Length())	// length is less
        {
        	return -1;	// this = is less
        }
        return 1;
	}

}
