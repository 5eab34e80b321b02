package core.otBook.util;

import core.otBook.library.otDocument;
import core.otBook.search.otManagedSearchFilter;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

import unnamed.DataContext;
import unnamed.DataStore2;
import unnamed.SearchEvent;
import unnamed.SqliteRowCursor;
import unnamed.TextString;
import unnamed.ValueArray;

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

	/**
	 * Takes the text (and the text as typed) of the latest search made in the document, from the
	 * search history; nothing changes when the document has none.
	 */
	public void RestoreFromMostRecentSearchInDocument(long docId)
	{
		DataContext context = DataStore2.getInstance().GetManagedDataContext();
		if (context == null || context.database == null)
			return;
		SqliteRowCursor cursor = context.database.queryCursor("SELECT search_string, display_string FROM "
				+ SearchEvent.TableName().value + " WHERE product_id = ? ORDER BY timestamp DESC LIMIT 1", ValueArray.fromLong(docId));
		try
		{
			if (cursor != null && cursor.hasRow())
			{
				TextString text = cursor.readString(0);
				TextString pretty = cursor.readString(1);
				mSearchText.Strcpy(text == null ? "" : text.value);
				mPrettySearchText.Strcpy(pretty == null ? "" : pretty.value);
			}
		}
		finally
		{
			if (cursor != null)
				cursor.Dispose();
		}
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
