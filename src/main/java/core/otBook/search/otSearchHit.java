package core.otBook.search;

import core.otBook.util.otBookLocation;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;

/**
 * One search result: where it starts (mLocation), the words that matched in it, which search
 * database found it and whether the text is versified. Workbook answers also keep their key and
 * the word span inside the answer.
 */
public class otSearchHit extends otObject
{
	public otBookLocation mLocation = new otBookLocation();
	public boolean bVersifiedMaterial;
	public int searchDatabaseType;
	public int mODBKey;
	public int mWordStartOffset;
	public int mWordEndOffset;

	protected otMutableArray<otBookLocation> mWordHits = new otMutableArray<otBookLocation>();
	protected otMutableArray<otBookLocation> mRecordAndOffsets = null;

	public static char[] ClassName() { return "otSearchHit\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	/** The matched words' locations. */
	public otArray<otBookLocation> GetWordHitsInHit() { return mWordHits; }

	/** The record and offset of each matched word, once fetched; null before. */
	public otArray<otBookLocation> GetRecordAndOffsetsForHit() { return mRecordAndOffsets; }
}
