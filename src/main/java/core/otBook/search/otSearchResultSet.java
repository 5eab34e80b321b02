package core.otBook.search;

import core.otBook.search.util.WordAndNumOccurrences;
import core.otBook.util.otBookLocation;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

/**
 * The result of one search in one document: its hits in titled sections (in the order the
 * sections first got a hit), the search text, an error message, a verse reference when the
 * search text was one, completion suggestions, and the section and row the reader is at.
 */
public class otSearchResultSet extends otObject
{
	protected otMutableArray<otSearchResultSection> mSections = new otMutableArray<otSearchResultSection>();
	protected otString mSearchText = new otString();
	protected otString mSearchError = new otString();
	protected long mDocId;
	protected otBookLocation mParsedVerseReference = null;
	protected otMutableArray<WordAndNumOccurrences> mSuggestions = new otMutableArray<WordAndNumOccurrences>();
	protected int mCurrentSection;
	protected int mCurrentRow;
	/** The record-and-offset locations of the hits in the record last asked for. */
	protected otMutableArray<otBookLocation> mRecordAndOffsetLocations = new otMutableArray<otBookLocation>();

	public static char[] ClassName() { return "otSearchResultSet\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	/** Adds hit to the section of that title, creating the section at the end when it is new. */
	public void AddHitForSection(otSearchHit hit, otString sectionTitle)
	{
		otSearchResultSection section = null;
		for (int i = 0; i < mSections.Length() && section == null; i++)
			if (mSections.GetAt(i).GetTitle().Equals(sectionTitle))
				section = mSections.GetAt(i);
		if (section == null)
		{
			section = new otSearchResultSection(sectionTitle);
			mSections.Append(section);
		}
		section.AddHit(hit);
	}

	public int GetNumSections() { return mSections.Length(); }

	public otSearchResultSection GetSectionAtIndex(int index)
	{
		return index >= 0 && index < mSections.Length() ? mSections.GetAt(index) : null;
	}

	public int GetNumHits()
	{
		int n = 0;
		for (int i = 0; i < mSections.Length(); i++)
			n += mSections.GetAt(i).GetNumHits();
		return n;
	}

	/** The hit at row of section; null when there is none. */
	public otSearchHit GetHitAtIndexPath(int section, int row)
	{
		otSearchResultSection s = GetSectionAtIndex(section);
		return s == null ? null : s.GetHitAtIndex(row);
	}

	/** The index-th hit counting through all sections in order. */
	public otSearchHit GetHitAtIndex(int index)
	{
		for (int i = 0; i < mSections.Length() && index >= 0; i++)
		{
			otSearchResultSection s = mSections.GetAt(i);
			if (index < s.GetNumHits())
				return s.GetHitAtIndex(index);
			index -= s.GetNumHits();
		}
		return null;
	}

	/** Drops the hits, keeping the search text, document and error. */
	public void ClearHitData()
	{
		mSections.Clear();
		mCurrentSection = 0;
		mCurrentRow = 0;
	}

	/** Makes this set hold other's sections (shared), text, document, error and place. */
	public void Copy(otSearchResultSet other)
	{
		if (other == null)
			return;
		mSections.Clear();
		mSections.AppendArrayContents(other.mSections);
		mSearchText.Strcpy(other.mSearchText);
		mSearchError.Strcpy(other.mSearchError);
		mDocId = other.mDocId;
		mParsedVerseReference = other.mParsedVerseReference;
		mSuggestions.Clear();
		mSuggestions.AppendArrayContents(other.mSuggestions);
		mCurrentSection = other.mCurrentSection;
		mCurrentRow = other.mCurrentRow;
	}

	public otString GetSearchText() { return mSearchText; }

	public void SetSearchText(otString text) { mSearchText.Strcpy(text); }

	public otString GetSearchError() { return mSearchError; }

	public void SetSearchError(otString error) { mSearchError.Strcpy(error); }

	public long GetDocId() { return mDocId; }

	public void SetDocId(long docId) { mDocId = docId; }

	public void SetParsedVerseReference(otBookLocation location) { mParsedVerseReference = location; }

	public otMutableArray<WordAndNumOccurrences> GetSuggestionCollection() { return mSuggestions; }

	public void SetCurrentLocationInResults(int section, int row)
	{
		mCurrentSection = section;
		mCurrentRow = row;
	}

	public int GetCurrentSection() { return mCurrentSection; }

	public int GetCurrentRowInCurrentSection() { return mCurrentRow; }

	/**
	 * Collects the record-and-offset locations of every hit that starts in the record (fetching a
	 * hit's locations when it has none yet) into GetRecordAndOffsetLocations, and marks those hits
	 * as added.
	 */
	public void GetRecordAndOffestHitLocationsForRecord(int record, otObject searchParam, otObject textEngine)
	{
		mRecordAndOffsetLocations.Clear();
		for (int i = 0; i < GetNumHits(); i++)
		{
			otSearchHit hit = GetHitAtIndex(i);
			int hitRecord = hit.mLocation.GetAbsoluteRecord() >= 0 ? hit.mLocation.GetAbsoluteRecord() : hit.mLocation.GetRelativeRecord();
			if (hitRecord != record)
				continue;
			if (hit.GetRecordAndOffsetsForHit() == null)
				hit.FetchRecordAndOffsetsForHit(searchParam, null, textEngine);
			mRecordAndOffsetLocations.AppendArrayContents(hit.GetRecordAndOffsetsForHit());
			hit.mAddedToRecordLocations = true;
		}
	}

	public otArray<otBookLocation> GetRecordAndOffsetLocations() { return mRecordAndOffsetLocations; }

	/** Marks every hit as not added and empties the record collection. */
	public void ResetHitAddedState()
	{
		for (int i = 0; i < GetNumHits(); i++)
			GetHitAtIndex(i).mAddedToRecordLocations = false;
		mRecordAndOffsetLocations.Clear();
	}
}
