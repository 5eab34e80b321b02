package core.otBook.search;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

/**
 * The hits of one section of a result set (a book of the Bible, for example). A long section
 * shows its first hits and an expander row after them until it is expanded.
 */
public class otSearchResultSection extends otObject
{
	/** Hits shown before a section is expanded. */
	public static final int INITIAL_VISIBLE_HITS = 5;

	protected otString mTitle = new otString();
	protected otMutableArray<otSearchHit> mHits = new otMutableArray<otSearchHit>();
	protected int mVisibleHits = INITIAL_VISIBLE_HITS;

	public static char[] ClassName() { return "otSearchResultSection\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otSearchResultSection(otString title)
	{
		mTitle.Strcpy(title);
	}

	public otString GetTitle() { return mTitle; }

	public int GetNumHits() { return mHits.Length(); }

	public otSearchHit GetHitAtIndex(int index)
	{
		return index >= 0 && index < mHits.Length() ? mHits.GetAt(index) : null;
	}

	public void AddHit(otSearchHit hit) { mHits.Append(hit); }

	public int GetNumVisibleHits() { return Math.min(mVisibleHits, mHits.Length()); }

	/** Shows the first numHits hits. */
	public void SetProgressiveRevelation(int numHits) { mVisibleHits = numHits; }

	public void Expand() { SetProgressiveRevelation(mHits.Length()); }

	public boolean CanExpand() { return GetNumVisibleHits() < mHits.Length(); }

	/** True for the row right after the visible hits of a section that can expand. */
	public boolean ShouldShowExpanderAtIndex(int row) { return CanExpand() && row == GetNumVisibleHits(); }

	public void ClearHits() { mHits.Clear(); }
}
