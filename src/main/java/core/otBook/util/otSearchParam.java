package core.otBook.util;

import core.otBook.library.otDocument;
import core.otBook.search.otManagedSearchFilter;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * What to search for and how: the search text (and the text as the user typed it, for display),
 * case sensitivity, the find method, the search database (index type), the sort order, and how
 * much context each result shows. The options-changed flag tells a results screen to search again.
 */
public class otSearchParam extends otObject
{
	protected otString mSearchText = new otString();
	protected otString mPrettySearchText = new otString();
	protected boolean mCaseSensitive;
	protected int mFindMethod;
	protected int mSearchDatabaseType;
	protected int mSortBy;
	protected int mShowContext;
	protected int mContextInWords;
	protected boolean mOptionsChanged;
	/** The books to search in; null searches the whole book. */
	protected otManagedSearchFilter mSearchFilter;

	public static char[] ClassName() { return "otSearchParam\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otString GetSearchText() { return mSearchText; }

	/**
	 * The query to hand the document's inverted index: the search text as typed (the index's own
	 * formatSearchString applies its syntax).
	 */
	public otString GetInvertedIndexFormattedSearchText(otDocument document)
	{
		return new otString(mSearchText);
	}

	public otManagedSearchFilter GetSearchFilter() { return mSearchFilter; }

	public void SetSearchFilter(otManagedSearchFilter filter) { mSearchFilter = filter; }

	public void SetSearchText(char[] text) { mSearchText.Strcpy(text); }

	public otString GetPrettySearchText() { return mPrettySearchText; }

	public void SetPrettySearchText(char[] text) { mPrettySearchText.Strcpy(text); }

	public boolean GetCaseSensitive() { return mCaseSensitive; }

	public int GetFindMethod() { return mFindMethod; }

	public int GetSearchDatabaseType() { return mSearchDatabaseType; }

	public void SetSearchDatabaseType(int type) { mSearchDatabaseType = type; }

	public int GetSortBy() { return mSortBy; }

	public void SetSortBy(int sortBy) { mSortBy = sortBy; }

	public int GetShowContext() { return mShowContext; }

	public void SetShowContext(int showContext) { mShowContext = showContext; }

	public int GetContextInWords() { return mContextInWords; }

	public boolean GetOptionsChanged() { return mOptionsChanged; }

	public void SetOptionsChanged(boolean changed) { mOptionsChanged = changed; }
}
