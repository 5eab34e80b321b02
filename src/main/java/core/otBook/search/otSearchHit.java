package core.otBook.search;

import core.otBook.util.otBookLocation;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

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

	/** Set while the hit's locations stand in its result set's record collection. */
	public boolean mAddedToRecordLocations;

	/**
	 * Fills the record-and-offset list: each matched word that has a record and offset, or, when
	 * none has, the hit's own start. searchParam, searchEngine and textEngine name the search the hit
	 * came from; the locations the hit holds are enough.
	 */
	public void FetchRecordAndOffsetsForHit(otObject searchParam, otObject searchEngine, otObject textEngine)
	{
		mRecordAndOffsets = new otMutableArray<otBookLocation>();
		for (int i = 0; i < mWordHits.Length(); i++)
			if (mWordHits.GetAt(i).HasRecordOffset())
				mRecordAndOffsets.Append(new otBookLocation(mWordHits.GetAt(i)));
		if (mRecordAndOffsets.Length() == 0 && mLocation.HasRecordOffset())
			mRecordAndOffsets.Append(new otBookLocation(mLocation));
	}

	/**
	 * The hit's text as the engine rendered it: the whole verse for versified material, else the
	 * words from the hit's start to its last matched word.
	 */
	public otString GetRawTextFromEngine(otRenderedTextSource textEngine)
	{
		otString text = new otString();
		if (bVersifiedMaterial && mLocation.GetVerse() > 0)
			textEngine.GetVerseAsStringFromRenderedText(mLocation.GetBook(), mLocation.GetChapter(), mLocation.GetVerse(), text);
		else
		{
			otBookLocation end = mWordHits.Length() > 0 ? mWordHits.GetAt(mWordHits.Length() - 1) : mLocation;
			textEngine.GetWordsFromRenderedText(mLocation, end, text, false, false, false);
		}
		return text;
	}
}
